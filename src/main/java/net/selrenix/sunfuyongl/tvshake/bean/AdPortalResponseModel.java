/*
 * Models a portal list response: it carries whatever BaseResult holds, plus a category number and
 * a list of AdPortal entries. Each AdPortal holds a picture, a link and a title as strings. Every
 * field is a plain property set and read through its setter and getter. Nothing is validated or
 * defaulted, so portalList stays null until it is set.
 */
package net.selrenix.sunfuyongl.tvshake.bean;

import java.io.Serializable;
import java.util.List;

import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;

public class AdPortalResponseModel extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive int, so it reads 0 until setPortalCate is called.
     */
    private int portalCate;

    private List<AdPortal> portalList;

    public int getPortalCate() {
        return portalCate;
    }

    public void setPortalCate(int portalCate) {
        this.portalCate = portalCate;
    }

    public List<AdPortal> getPortalList() {
        return portalList;
    }

    public void setPortalList(List<AdPortal> portalList) {
        this.portalList = portalList;
    }

    /**
     * Static nested, so an entry can be built and serialized without an outer instance; it
     * declares its own serialVersionUID.
     */
    public static class AdPortal implements Serializable {

        private static final long serialVersionUID = 1L;

        private String portalPicture;

        private String portalUrl;

        private String portalTitle;

        public String getPortalPicture() {
            return portalPicture;
        }

        public void setPortalPicture(String portalPicture) {
            this.portalPicture = portalPicture;
        }

        public String getPortalUrl() {
            return portalUrl;
        }

        public void setPortalUrl(String portalUrl) {
            this.portalUrl = portalUrl;
        }

        public String getPortalTitle() {
            return portalTitle;
        }

        public void setPortalTitle(String portalTitle) {
            this.portalTitle = portalTitle;
        }
    }
}
