/*
 * Concrete notification database: it builds its open helper from the supplied configuration, names
 * its single table, and creates its DAO lazily.
 */
package jp.co.quasara.canvasjpdev.room.notification;

import android.content.Context;

import b.p.d_2;
import b.p.n;
import b.q.a.a.e_2;

import app.database.schedule.NotificationOpenHelperDelegate;
import app.database.schedule.ScheduleDao;
import app.database.schedule.ScheduleDaoImpl;

import java.util.HashMap;
import java.util.Set;

public final class NotificationDatabase_Impl extends NotificationDatabase {
    public volatile ScheduleDao notificationDao;

    @Override
    public b.q.a.c_2 a(b.p.a_2 configuration) {
        // The delegate and both strings go into the open callback together, unchanged.
        n openCallback = new n(configuration, new NotificationOpenHelperDelegate(this, 1), "1824a018a0087127299785b98ec6d925", "d2861fecfb469065c4605d870f51097a");
        Context context = configuration.b;
        String name = configuration.c;
        // A null context throws IllegalArgumentException instead of building a helper.
        if (context != null) {
            return ((e_2) configuration.a).a(new b.q.a.c_2.b_2(context, name, openCallback));
        } else {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
    }

    @Override
    public d_2 e() {
        HashMap<String, String> _shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> _viewTables = new HashMap(0);
        // Passes empty shadow-table and view maps, so NotificationIsScheduled is the only table
        // named.
        return new d_2(this, _shadowTablesMap, _viewTables, "NotificationIsScheduled");
    }

    @Override
    public ScheduleDao notificationDao() {
        // Double-checked lazy creation: the volatile field lets unlocked reads see a fully built
        // DAO, and the lock makes sure only one ScheduleDaoImpl is created.
        if (this.notificationDao != null) {
            return this.notificationDao;
        } else {
            synchronized(this) {
                if(this.notificationDao == null) {
                    this.notificationDao = new ScheduleDaoImpl(this);
                }

                return this.notificationDao;
            }
        }
    }
}
