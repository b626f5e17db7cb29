/*
 * Builds a database object of a given class by reflection. build checks its inputs, assembles a
 * configuration around the application context, instantiates the generated <Class>_Impl and hands
 * it that configuration. buildAndWait runs the build plus a callback on a fresh thread and blocks
 * until both end. NOTIFICATION is the preset for the database named "notification".
 */
package app.database;

import android.content.Context;

import b.p.m;
import b.q.a.a.e_2;

import app.util.AppUtils;

import java.util.concurrent.Executor;

import jp.co.quasara.canvasjpdev.room.notification.NotificationDatabase;

public class DatabaseBuilder<DATABASE extends m> {
  public static final DatabaseBuilder<NotificationDatabase> NOTIFICATION = new DatabaseBuilder<NotificationDatabase>(
          "notification",
          NotificationDatabase.class
  );

  public final String name;

  public final Class<DATABASE> databaseClass;

  public DatabaseBuilder(final String name, final Class<DATABASE> databaseClass) {
    this.name = name;
    this.databaseClass = databaseClass;
  }

  public interface Callback<DATABASE extends m> {
    void onReady(DATABASE database);
  }

  /**
   * Only the application context goes into the configuration, never the context passed in.
   */
  public final DATABASE build(final Context context) {
    final Context applicationContext = context.getApplicationContext();
    final Class<DATABASE> databaseClass = this.databaseClass;
    final String name = this.name;
    // trim() makes a blank name such as "   " fail the same way as null or "".
    if (name == null || name.trim().length() == 0) {
      throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
    }
    final m.b_2 journalMode = m.b_2.AUTOMATIC;
    final m.c_2 migrationContainer = new m.c_2();
    // This check covers getApplicationContext() returning null; a null context argument already
    // throws NullPointerException at the first line of the method.
    if (applicationContext == null) {
      throw new IllegalArgumentException("Cannot provide null context for the database.");
    }
    if (databaseClass == null) {
      throw new IllegalArgumentException("Must provide an abstract class that extends RoomDatabase");
    }
    // The same executor fills both executor slots of the configuration.
    final Executor executor = b.b.a.a.c_2.b;
    final e_2 openHelperFactory = new e_2();
    final b.p.a_2 configuration = new b.p.a_2(applicationContext, name, openHelperFactory, migrationContainer, null,
        false, journalMode.a(applicationContext), executor, executor, false, true, false, null);

    // 生成された実装クラス (<クラス名>_Impl) を読み込んでインスタンス化する
    final String packageName = databaseClass.getPackage().getName();
    final String canonicalName = databaseClass.getCanonicalName();
    // Example: for class x.y.Outer.Inner, the package "x.y" and its dot are cut off, leaving
    // Outer.Inner, whose dots become underscores: Outer_Inner_Impl, loaded as
    // x.y.Outer_Inner_Impl. In the default package the whole canonical name is used.
    final String implName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName)
        .replace('.', '_') + "_Impl";
    final Object instance;
    // A missing class, an inaccessible constructor or a failed instantiation each becomes a
    // RuntimeException that names the database class.
    try {
      instance = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName).newInstance();
    } catch (ClassNotFoundException e) {
      throw new RuntimeException("cannot find implementation for " + databaseClass.getCanonicalName() + ". "
          + implName + " does not exist");
    } catch (IllegalAccessException e) {
      throw new RuntimeException("Cannot access the constructor" + databaseClass.getCanonicalName());
    } catch (InstantiationException e) {
      throw new RuntimeException("Failed to create an instance of " + databaseClass.getCanonicalName());
    }
    final m database = (m) instance;
    // The configuration is applied before the cast and return, so a caller never receives an
    // instance that has not had b(configuration) called.
    database.b(configuration);
    return (DATABASE) database;
  }

  /**
   * Blocks the caller until the build and the callback have finished. If interrupted, the
   * exception goes to AppUtils.logWarning, the thread's interrupt is set again and the method
   * returns while the build may still be running.
   */
  public void buildAndWait(final Context context, final Callback<DATABASE> callback) {
    // The callback runs on this new thread, not on the caller's thread.
    final Thread thread = new Thread(new BuildDatabaseRunnable(this, context, callback));
    thread.start();
    try {
      thread.join();
    } catch (InterruptedException e) {
      AppUtils.logWarning(e.toString());
      Thread.currentThread().interrupt();
    }
  }
}
