/*
 * Declares the database type that exposes the notification schedule DAO.
 */
package jp.co.quasara.canvasjpdev.room.notification;

import b.p.m;

import app.database.schedule.ScheduleDao;

public abstract class NotificationDatabase extends m {
    public abstract ScheduleDao notificationDao();
}
