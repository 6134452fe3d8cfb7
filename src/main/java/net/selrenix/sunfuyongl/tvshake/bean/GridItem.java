/*
 * Describes one grid cell by three int ids and an optional click action; onClick runs that
 * Runnable only when one was given.
 */
package net.selrenix.sunfuyongl.tvshake.bean;

public class GridItem {
	public GridItem(int backgroundId, int imgId, int descId, Runnable listener) {
		super();
		this.imgId = imgId;
		this.descId = descId;
		this.backgroundId = backgroundId;
		this.listener = listener;
	}


	/**
	 * Leaves every id at 0 and the listener null; since listener has no setter, onClick does
	 * nothing for such an item unless a subclass overrides it.
	 */
	protected GridItem() {
		super();
	}


	private int imgId;
	private int descId;
	private int backgroundId;
    private Runnable listener;

	public int getBackgroundId() {
		return backgroundId;
	}
	public void setBackgroundId(int backgroundId) {
		this.backgroundId = backgroundId;
	}
	public int getImgId() {
		return imgId;
	}
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
	public int getDescId() {
		return descId;
	}

    public Runnable getListener() {
        return listener;
    }

    public void setDescId(int descId) {
		this.descId = descId;
	}
    public void onClick() {
        // The null check lets an item be built without an action and still be clicked.
        if(listener !=null) listener.run();
    }
}
