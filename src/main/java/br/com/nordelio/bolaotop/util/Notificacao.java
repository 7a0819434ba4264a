/*
 * Schedules or cancels a daily wake-up alarm that fires NotificacaoReceiver at 9:00 device time.
 * Both branches build an equal PendingIntent, so cancel finds the alarm set earlier.
 */
package br.com.nordelio.bolaotop.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class Notificacao {

    private static final int HORA_AVISO = 9;

    private Context context;

    public Notificacao(Context context) {
        this.context = context;
    }

    public void ativarDesativarNotificacao(boolean ativar) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificacaoReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (ativar) {
            // Starts from today at 9:00:00.000 and moves to tomorrow if that moment is now or
            // past. At 10:30 the first alarm is tomorrow at 9:00; at 8:00 it is today.
            Calendar horario = Calendar.getInstance();
            horario.set(Calendar.HOUR_OF_DAY, HORA_AVISO);
            horario.set(Calendar.MINUTE, 0);
            horario.set(Calendar.SECOND, 0);
            horario.set(Calendar.MILLISECOND, 0);
            if (horario.getTimeInMillis() <= System.currentTimeMillis()) {
                horario.add(Calendar.DAY_OF_MONTH, 1);
            }
            // After the first trigger the alarm repeats every INTERVAL_DAY, and RTC_WAKEUP wakes
            // the device to deliver it.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, horario.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }
}
