/*
 * Fetches zipped chat replay messages for playback sections, stores them in a Realm database and
 * answers time-based queries against them. Downloads run one at a time on a single background
 * thread. Each result is then posted through a Handler to the thread that built the manager, and
 * that thread owns the Realm instance and does the writes. A list of section numbers owned by the
 * caller records which sections have already been requested, so each section is fetched at most
 * once. The caller's callback fires only after a write commits.
 */
package com.soltarix.mktv.play.util;

import android.os.Handler;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.NewReplayMessage;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipInputStream;

public class ReplayMessageManager {

  private String url;
  /**
   * A single thread runs queued downloads one after another in the order they were requested.
   */
  private ExecutorService executor;
  private Realm realm;
  /**
   * A Handler created with no arguments binds to the constructing thread's Looper, so the manager
   * must be built on a thread that has one. The main thread has one.
   */
  private Handler handler;

  private static ReplayMessageManager instance = null;

  public ReplayMessageManager() {
    executor = Executors.newSingleThreadExecutor();
    realm = Realm.getDefaultInstance();
    handler = new Handler();
  }

  public static ReplayMessageManager getInstance() {
    synchronized (ReplayMessageManager.class) {
      if (instance == null) {
        instance = new ReplayMessageManager();
      }
    }
    return instance;
  }

  /**
   * Checks msgSectionList for the section and, if it is missing, adds it and queues a download.
   * The same list is returned after being changed in place. Example: with [1, 2], asking for 3
   * gives [1, 2, 3] and starts a fetch, and asking for 2 returns [1, 2] with no fetch.
   */
  public List<Integer> loadMessagesAt(List<Integer> msgSectionList, String feedUrl, int section, final PlayBackActivity.SectionCallback callback) {
    boolean hasShow = false;

    for (int i = 0; i < msgSectionList.size(); i++) {
      if (msgSectionList.get(i) == section) {
        hasShow = true;
        break;
      }
    }

    if (!hasShow) {
      // The section is marked before the download finishes, so a repeat request during a slow
      // fetch is skipped. A failed fetch also stays marked and is not retried.
      msgSectionList.add(section);

      url = feedUrl;
      final String sectionUrl = feedUrl;
      executor.execute(new Runnable() {

        @Override
        public void run() {
          String msgs = downloadMessages(sectionUrl, null);
          saveMessages(msgs, callback);
          LogUtils.logInfo("aaaaaa", "-----msgs: " + msgs);
        }

      });
    }

    return msgSectionList;
  }

  private void saveMessages(final String allMsgs, final PlayBackActivity.SectionCallback callback) {
    // Realm instances are confined to one thread, so parsing and writing are posted back to the
    // thread that opened realm.
    handler.post(new Runnable() {

      @Override
      public void run() {
        // Reopens the default instance if it was closed in the meantime, so saving can continue
        // after a close.
        if (realm.isClosed()) {
          realm = Realm.getDefaultInstance();
        }

        try {
          // A transaction that is already open is reused rather than started again.
          if (!realm.isInTransaction()) {
            realm.beginTransaction();
          }
          realm.createAllFromJson(NewReplayMessage.class, allMsgs);
          realm.commitTransaction();
          // Runs only after a commit succeeds. If the JSON cannot be parsed or stored, the
          // transaction is cancelled and the callback is not called.
          callback.onSectionLoaded();

        } catch (Exception e) {
          e.printStackTrace();
          if (realm.isInTransaction()) {
            realm.cancelTransaction();
          }
        }
        LogUtils.logInfo("aaaaaa", "saveMessage success");
      }

    });
  }

  /**
   * Returns null when the Realm is closed, so callers must handle null as well as an empty result.
   */
  public RealmResults<NewReplayMessage> findMessagesAt(long time) {
    RealmResults<NewReplayMessage> msgs = null;

    if (!realm.isClosed()) {
      msgs = realm.where(NewReplayMessage.class).equalTo("time", time).findAll();
      LogUtils.logInfo("aaaaaa", "mSearchMsgListener: " + msgs.size());
    }

    return msgs;
  }

  /**
   * Uses the same null contract as the single-time query, but matches every message whose time
   * falls between startTime and endTime.
   */
  public RealmResults<NewReplayMessage> findMessagesBetween(long startTime, long endTime) {
    RealmResults<NewReplayMessage> msgs = null;

    if (!realm.isClosed()) {
      msgs = realm.where(NewReplayMessage.class).between("time", startTime, endTime).findAll();
      LogUtils.logInfo("aaaaaa", "mSearchMsgListener: " + msgs.size());
    }

    return msgs;
  }

  // Downloads the zipped message archive and concatenates the content of all its entries
  private String downloadMessages(String feedUrl, String cookie) {
    // Returns null for a null or empty URL, and null after an IOException.
    String msgs = null;

    if (!TextUtils.isEmpty(feedUrl)) {
      OkHttpClient client = new OkHttpClient();
      Request request = new Request.Builder().url(feedUrl).build();
      ByteArrayOutputStream sb = new ByteArrayOutputStream();
      ZipInputStream zipInputStream = null;
      try {
        // A blocking call, which is fine here because this runs on the executor thread.
        InputStream stream = client.newCall(request).execute().body().byteStream();
        zipInputStream = new ZipInputStream(stream);
        byte[] buffer = new byte[1024];

        // Every entry in the archive is read in turn, and their bytes are concatenated into one
        // buffer with no separator.
        while (zipInputStream.getNextEntry() != null) {
          int count;
          // read returns -1 at the end of the current entry, which ends the inner loop before the
          // next entry is opened.
          while ((count = zipInputStream.read(buffer, 0, 1024)) >= 0) {
            sb.write(buffer, 0, count);
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
        return null;
      } finally {
        if (zipInputStream != null) {
          try {
            zipInputStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }

      // The bytes are decoded with the platform default charset.
      msgs = new String(sb.toByteArray());
    }

    return msgs;
  }

}
