/*
 * Shows a reminder to give palpites when JogoDao.temJogoHoje returns true, and does nothing
 * otherwise. The alarm set by Notificacao triggers it, and tapping the notification opens
 * MainActivity.
 */
package br.com.nordelio.bolaotop.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import br.com.nordelio.bolaotop.dao.JogoDao;
import br.com.nordelio.bolaotop.view.MainActivity;

public class NotificacaoReceiver extends BroadcastReceiver {

    private static final String CANAL = "jogos_do_dia";
    private static final int ID_NOTIFICACAO = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The database check comes first, so on days it returns false no channel, intent or
        // notification is created.
        if (!new JogoDao(context).temJogoHoje()) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android 8.0; creating one again with an existing
        // id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel canal = new NotificationChannel(CANAL, "Jogos do dia", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(canal);
        }

        Intent abrirApp = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP reuses a
        // running MainActivity and removes the activities above it.
        abrirApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required by Android 12 and later for apps that target it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, abrirApp,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CANAL)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Hoje tem jogo!")
                .setContentText("Não esqueça de dar seus palpites.")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // The fixed id 1 makes each new notification replace one that is still showing instead of
        // stacking.
        notificationManager.notify(ID_NOTIFICACAO, builder.build());
    }
}
