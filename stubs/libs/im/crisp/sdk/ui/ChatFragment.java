// Stand-in for the Crisp support-chat SDK's chat view (im.crisp:crisp-sdk 0.1.x, not served by Maven Central): the
// fragment that the SDK's docs have the activity add to its chat container. There is no chat server, so it shows only
// that, and the user's phone and nickname as the app set them (Crisp.User).
package im.crisp.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import im.crisp.sdk.Crisp;

public class ChatFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setPadding(48, 48, 48, 48);
        text.setText("Support chat: there is no chat server here, so no message can be sent or received.\n\n"
                + "Phone: " + Crisp.User.getPhone() + "\nName: " + Crisp.User.getNickname());
        return text;
    }
}
