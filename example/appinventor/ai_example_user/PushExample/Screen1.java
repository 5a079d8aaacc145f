package appinventor.ai_example_user.PushExample;

import com.dravotro.onesignalpush.OnesignalPush;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ReplForm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// An App Inventor screen as the companion runs it: it puts the component on itself and prints
// each event it receives. It is the app's launcher activity.
public class Screen1 extends ReplForm {
    public final List<String> events = new ArrayList<>();
    public OnesignalPush push;

    @Override
    protected void $define() {
        push = new OnesignalPush(this);
    }

    @Override
    public boolean dispatchEvent(Component component, String eventName, Object[] args) {
        String event = eventName + Arrays.toString(args);
        System.out.println("Event " + event);
        events.add(event);
        return true;
    }
}
