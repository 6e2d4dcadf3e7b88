/*
 * Opens the channel details screen the way the app's own code would, with a Web channel whose
 * image is a file from the test resources. It waits for the image, then prints the channel name,
 * the image size and source, whether the pulse runs, the banner class and the share button's text.
 */
package com.alberel.flowup.activities;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.alberel.flowup.R;
import com.alberel.flowup.models.Channel;
import com.alberel.flowup.utils.RipplePulseLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The README's start: does the host's part, as the rest of the app would, by opening the channel
 * details screen with one Channel, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void openChannelDetails() throws Exception {
        Channel channel = Screens.channel("Web");
        // A file URI lets Picasso load the image with no server running.
        channel.channel_image = new File("src/test/resources/channel.png").toURI().toString();

        ChannelDetailsActivity activity = Screens.open(ChannelDetailsActivity.class, channel).get();
        ImageView image = activity.findViewById(R.id.imgChannel);
        // The image loads in the background, so printing any sooner would find no drawable.
        Screens.waitUntil(() -> image.getDrawable() != null);

        System.out.println("Channel details: " + Screens.text(activity, R.id.txtChannelName));
        System.out.println("Channel image: " + image.getDrawable().getIntrinsicWidth() + "x"
                + image.getDrawable().getIntrinsicHeight() + " from " + channel.channel_image);
        System.out.println("Ripple pulse running: "
                + ((RipplePulseLayout) activity.findViewById(R.id.ripplePulse)).isRippleAnimationRunning());
        System.out.println("Banner: " + ((ViewGroup) activity.findViewById(R.id.adView)).getChildAt(0).getClass().getName());
        System.out.println("Share button: " + Screens.text(activity, R.id.shareGift));
    }
}
