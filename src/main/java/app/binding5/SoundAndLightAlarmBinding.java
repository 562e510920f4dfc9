/*
 * Ties the sound and light alarm page's layout to typed fields. inflate builds
 * setting_sound_and_light_alarm and attaches it only when asked. bind resolves six descendant
 * views and fails with a NullPointerException that names the first id not found.
 */
package app.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaltatia.uifoundation.view.SettingItemView;
import com.melsaro.ipc.R;

/**
 * Binding of the sound and light alarm page (setting_sound_and_light_alarm): the alarm type text,
 * the sound alarm header and switch, the alarm audio row and the light and red-blue light switches.
 */
public final class SoundAndLightAlarmBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView alarmTypeTv;
    public final TextView soundAlarmHeader;
    public final SettingItemView soundAlarmItem;
    public final SettingItemView alarmAudioItem;
    public final SettingItemView lightAlarmItem;
    public final SettingItemView rbLightAlarmItem;

    /**
     * Public and unchecked; only bind verifies that each view exists.
     */
    public SoundAndLightAlarmBinding(LinearLayout rootView, TextView alarmTypeTv, TextView soundAlarmHeader,
                                     SettingItemView soundAlarmItem, SettingItemView alarmAudioItem,
                                     SettingItemView lightAlarmItem, SettingItemView rbLightAlarmItem) {
        this.rootView = rootView;
        this.alarmTypeTv = alarmTypeTv;
        this.soundAlarmHeader = soundAlarmHeader;
        this.soundAlarmItem = soundAlarmItem;
        this.alarmAudioItem = alarmAudioItem;
        this.lightAlarmItem = lightAlarmItem;
        this.rbLightAlarmItem = rbLightAlarmItem;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SoundAndLightAlarmBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but without attaching gives the root layout params from parent and
        // returns the root itself. addView attaches it when asked, and then needs parent to be
        // non-null.
        View root = inflater.inflate(R.layout.setting_sound_and_light_alarm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SoundAndLightAlarmBinding bind(View rootView) {
        // Each nested if checks one view in layout order. id is updated before every lookup, so
        // falling out of the nest at any depth leaves it holding the id that returned null.
        int id = R.id.alarm_type_tv;
        TextView alarmTypeTv = ViewBindings.findChildViewById(rootView, id);
        if (alarmTypeTv != null) {
            id = R.id.sound_alarm_header;
            TextView soundAlarmHeader = ViewBindings.findChildViewById(rootView, id);
            if (soundAlarmHeader != null) {
                id = R.id.sound_alarm_item;
                SettingItemView soundAlarmItem = ViewBindings.findChildViewById(rootView, id);
                if (soundAlarmItem != null) {
                    id = R.id.alarm_audio_item;
                    SettingItemView alarmAudioItem = ViewBindings.findChildViewById(rootView, id);
                    if (alarmAudioItem != null) {
                        id = R.id.light_alarm_item;
                        SettingItemView lightAlarmItem = ViewBindings.findChildViewById(rootView, id);
                        if (lightAlarmItem != null) {
                            id = R.id.rb_light_alarm_item;
                            SettingItemView rbLightAlarmItem = ViewBindings.findChildViewById(rootView, id);
                            if (rbLightAlarmItem != null) {
                                // Reached only when all six lookups succeed; the root must be a
                                // LinearLayout for the cast.
                                return new SoundAndLightAlarmBinding((LinearLayout) rootView, alarmTypeTv,
                                        soundAlarmHeader, soundAlarmItem, alarmAudioItem, lightAlarmItem, rbLightAlarmItem);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the failed id into its package:id/name form for the message, for
        // example naming light_alarm_item when only the light switch is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
