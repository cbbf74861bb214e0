/*
 * A single shared instance, created on the first getInstance call, passes download events from
 * DownLoadThread to the screens. Per-chunk progress goes to one progress listener, and completion
 * of document downloads goes to a list of listeners.
 */
package cn.com.do1.zjoa.activity.download.util;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
  private static DownloadManager instance;

  /**
   * Only one listener is held; a later set replaces it, and while it is null, progress updates are
   * dropped.
   */
  private IDownloadProgressListener progressListener;

  /**
   * Duplicates are allowed, and remove takes out only the first match.
   */
  private List<IDocDownloadListener> docDownloadListeners = new ArrayList<IDocDownloadListener>();

  public static DownloadManager getInstance() {
    if (instance == null) {
      instance = new DownloadManager();
    }
    return instance;
  }

  public void docDownloadFinish(String fileid, String name) {
    if (docDownloadListeners != null) {
      // Listeners are called in the order they were added, and null entries are skipped.
      for (int i = 0; i < docDownloadListeners.size(); i++) {
        if (docDownloadListeners.get(i) != null) {
          docDownloadListeners.get(i).onDocDownloadFinish(fileid, name);
        }
      }
    } else {
      return;
    }
  }

  public void addDocDownloadListener(IDocDownloadListener docDownloadListener) {
    docDownloadListeners.add(docDownloadListener);
  }

  public void removeDocDownloadListener(IDocDownloadListener docDownloadListener) {
    docDownloadListeners.remove(docDownloadListener);
  }

  /**
   * DownLoadThread passes percent as size with a max of 100; when isFinished is true, only the
   * row's finish event is sent.
   */
  public void updateProgress(int position, int size, int max, boolean isFinished) {
    if (progressListener != null) {
      if (!isFinished) {
        progressListener.onDownloadSize(position, size, max);
      } else {
        progressListener.onDownloadFinish(position);
      }

    }
  }

  public void setProgressListener(IDownloadProgressListener progressListener) {
    this.progressListener = progressListener;
  }
}
