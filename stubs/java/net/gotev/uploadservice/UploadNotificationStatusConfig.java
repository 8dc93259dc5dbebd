// Stand-in for gotev uploadservice's UploadNotificationStatusConfig (not served); only the members the app and the stand-in use.
package net.gotev.uploadservice;

/**
 * The notification settings for one upload status.
 */
public class UploadNotificationStatusConfig {

    /** The notification's title. */
    public String title = "File Upload";

    /** Whether the notification goes away by itself when the upload reaches this status. */
    public boolean autoClear = false;
}
