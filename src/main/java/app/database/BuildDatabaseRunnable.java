/*
 * Task that builds the database, passes it to the callback on whichever thread runs it, and calls
 * d() on it only after onReady returns. DatabaseBuilder.buildAndWait runs it on a new thread.
 */
package app.database;

import android.content.Context;

import b.p.m;

public class BuildDatabaseRunnable implements Runnable {

  public final DatabaseBuilder database;
  public final Context context;
  public final DatabaseBuilder.Callback callback;

  public BuildDatabaseRunnable(final DatabaseBuilder database,
                               final Context context,
                               final DatabaseBuilder.Callback callback) {
    this.database = database;
    this.context = context;
    this.callback = callback;
  }

  @Override
  public void run() {
    final m readyDatabase = this.database.build(this.context);
    this.callback.onReady(readyDatabase);
    readyDatabase.d();
  }
}
