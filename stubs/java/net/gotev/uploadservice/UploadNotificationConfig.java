// Stand-in for gotev uploadservice's UploadNotificationConfig (not served); only the members the app calls.
package net.gotev.uploadservice;

/**
 * The notifications shown while an upload runs ("progress") and when it ends ("completed" or "error").
 */
public class UploadNotificationConfig {

    final UploadNotificationStatusConfig progress = new UploadNotificationStatusConfig();
    final UploadNotificationStatusConfig completed = new UploadNotificationStatusConfig();
    final UploadNotificationStatusConfig error = new UploadNotificationStatusConfig();

    public UploadNotificationConfig() {
    }

    public UploadNotificationStatusConfig getCompleted() {
        return completed;
    }

    public UploadNotificationConfig setTitleForAllStatuses(String title) {
        progress.title = title;
        completed.title = title;
        error.title = title;
        return this;
    }
}
