/*
 * Holds a Context and an Activity class given at construction; each call to run starts a new
 * instance of that Activity from the Context.
 */
package net.selrenix.sunfuyongl.tvshake.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class GridItemClickListener implements Runnable {

	private Context context;//根据此上下文打开下一个Activity

	private Class<? extends Activity> target;
	
	public GridItemClickListener(Context context, Class<? extends Activity> target){
		this.context = context ;
		this.target = target ;
	}

	@Override
	public void run() {
		// Does nothing if either value was null.
		if( context != null && target != null)
			context.startActivity(new Intent(context, target));
	}
	
}
