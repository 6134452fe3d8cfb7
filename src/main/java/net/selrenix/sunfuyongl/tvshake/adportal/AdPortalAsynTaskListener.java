/*
 * Callbacks run around each AdPortalAsynTask's start and finish.
 */
package net.selrenix.sunfuyongl.tvshake.adportal;

public interface AdPortalAsynTaskListener {
    void preRun();
    void finallyRun();
}
