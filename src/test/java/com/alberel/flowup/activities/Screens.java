package com.alberel.flowup.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alberel.flowup.models.Channel;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: a channel as the rest of the app hands it in, opening a screen with it, and
 * waiting for the app's background work.
 */
final class Screens {

    private static final Random IDS = new Random();

    /** How many requests the servers of {@link #serve} have answered. */
    static final AtomicInteger served = new AtomicInteger();

    /** A channel with a new id, so that the app's server counts its plays from zero. */
    static Channel channel(String type) {
        Channel channel = new Channel();
        channel.channel_id = String.valueOf(1000 + IDS.nextInt(1_000_000));
        channel.category_name = "News";
        channel.channel_name = "Channel Seven";
        channel.channel_type = type;
        channel.channel_video_id = "video-seven";
        channel.channel_url = "https://example.org/seven/1";
        channel.channel_url_two = "https://example.org/seven/2";
        channel.link1_label = "Main";
        channel.link2_label = "Backup";
        channel.total_count = 40;
        channel.link1_count = 30;
        channel.link2_count = 10;
        return channel;
    }

    /** Opens the screen as the rest of the app does, with Picasso's provider started as Android would. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, Channel channel) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("key.CHANNEL_OBJ", channel);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: replies and images arrive through it. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** An HTTP server on this machine answering every request with the given body. */
    static HttpServer serve(byte[] body, String type) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            served.incrementAndGet();
        });
        server.start();
        return server;
    }

    static String url(HttpServer server) {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }
}
