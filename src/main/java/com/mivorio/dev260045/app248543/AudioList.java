package com.mivorio.dev260045.app248543;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The share chooser's model: the activities that take the share intent, ranked by the usage
 * history that is kept in the history file in the app's files dir.
 */
public class AudioList extends DataSetObservable {
    private static final String TAG_RECORD = "record";
    private static final String ATTRIBUTE_ACTIVITY = "activity";
    private static final String ATTRIBUTE_TIME = "time";
    private static final String ATTRIBUTE_WEIGHT = "weight";

    private final Context context;
    private final String historyFileName;
    private final List<WeightedResolveInfo> activities = new ArrayList<WeightedResolveInfo>();
    private final List<ActivityTimeWeight> history = new ArrayList<ActivityTimeWeight>();
    private final DualListCallback sorter = new UsageWeightSorter(this, (byte) 0);
    private Intent intent;

    AudioList(Context context, String historyFileName) {
        this.context = context;
        this.historyFileName = historyFileName;
        readHistory();
    }

    /**
     * Sets the intent to share and lists, ranked, the activities that take it; none before the
     * screen has set an intent.
     */
    void setIntent(Intent intent) {
        this.intent = intent;
        activities.clear();
        if (intent == null) {
            return;
        }
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            activities.add(new WeightedResolveInfo(this, info));
        }
        sort();
    }

    int getActivityCount() {
        return activities.size();
    }

    ResolveInfo getActivity(int index) {
        return activities.get(index).resolveInfo;
    }

    /**
     * The best ranked activity, or null when none takes the intent.
     */
    ResolveInfo getDefaultActivity() {
        return activities.isEmpty() ? null : getActivity(0);
    }

    int getHistorySize() {
        return history.size();
    }

    /**
     * The rank of the activity, or -1. Entries are compared by their ResolveInfo, since
     * WeightedResolveInfo's own equality looks at the weight alone.
     */
    int indexOf(ResolveInfo info) {
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).resolveInfo == info) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Records the choice of the activity at the index and returns the share intent aimed at it.
     */
    Intent chooseActivity(int index) {
        ComponentName activity = componentAt(index);
        Intent chosen = new Intent(intent);
        chosen.setComponent(activity);
        addRecord(new ActivityTimeWeight(activity, System.currentTimeMillis(), 1.0F));
        return chosen;
    }

    /**
     * Makes the activity at the index the default: its record outweighs the present default.
     */
    void setDefault(int index) {
        float weight = activities.get(0).weight - activities.get(index).weight + 1.0F;
        addRecord(new ActivityTimeWeight(componentAt(index), System.currentTimeMillis(), weight));
    }

    private ComponentName componentAt(int index) {
        ActivityInfo info = getActivity(index).activityInfo;
        return new ComponentName(info.packageName, info.name);
    }

    private void addRecord(ActivityTimeWeight record) {
        history.add(record);
        writeHistory();
        sort();
    }

    private void sort() {
        sorter.onLists(activities, history);
        notifyChanged();
    }

    private void readHistory() {
        try {
            FileInputStream in = context.openFileInput(historyFileName);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type == XmlPullParser.START_TAG && TAG_RECORD.equals(parser.getName())) {
                        history.add(new ActivityTimeWeight(parser.getAttributeValue(null, ATTRIBUTE_ACTIVITY),
                                Long.parseLong(parser.getAttributeValue(null, ATTRIBUTE_TIME)),
                                Float.parseFloat(parser.getAttributeValue(null, ATTRIBUTE_WEIGHT))));
                    }
                }
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            // Nothing has been shared yet.
        } catch (XmlPullParserException | IOException e) {
            // A damaged file leaves the history as far as it could be read.
        }
    }

    private void writeHistory() {
        try {
            FileOutputStream out = context.openFileOutput(historyFileName, Context.MODE_PRIVATE);
            try {
                XmlSerializer serializer = Xml.newSerializer();
                serializer.setOutput(out, "UTF-8");
                serializer.startDocument("UTF-8", true);
                serializer.startTag(null, "history");
                for (ActivityTimeWeight record : history) {
                    serializer.startTag(null, TAG_RECORD);
                    serializer.attribute(null, ATTRIBUTE_ACTIVITY, record.activity.flattenToString());
                    serializer.attribute(null, ATTRIBUTE_TIME, String.valueOf(record.time));
                    serializer.attribute(null, ATTRIBUTE_WEIGHT, String.valueOf(record.weight));
                    serializer.endTag(null, TAG_RECORD);
                }
                serializer.endTag(null, "history");
                serializer.endDocument();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // The choice still counts for this model when the file can't be written.
        }
    }
}
