/*
 * Background job that downloads one kind of marine-environment forecast, chosen by the type
 * constant given at construction, and stores it through JsonToBean. The code string reaches the
 * API only for the temperature, tidal-station and wind-field types; the other types send fixed
 * empty filters. Each run posts EventMatineenvFcJob with type, code and state 0 before the request
 * and state 1 after it. Listeners can therefore tell which tab's refresh started or finished.
 */
package com.calrelix.nmefc.jobs;

import android.content.Context;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.calrelix.nmefc.MyApp;
import com.calrelix.nmefc.api.ApiToJson;
import com.calrelix.nmefc.api.JsonToBean;
import com.calrelix.nmefc.events.EventMatineenvFcJob;
import com.calrelix.nmefc.json.JsonNearSeaFcInfo;
import com.calrelix.nmefc.json.JsonSeaIceList;
import com.calrelix.nmefc.json.JsonTempFcInfo;
import com.calrelix.nmefc.json.JsonTidalFcInfo;
import com.calrelix.nmefc.json.JsonTidalList;
import com.calrelix.nmefc.json.JsonWaveFcInfo;
import com.calrelix.nmefc.json.JsonWindfarmInfo;

import de.greenrobot.event.EventBus;

/**
 * Fetches and stores the marine-environment forecasts of the wave, temperature, tide and near-sea
 * tabs, one type per job.
 */
public class MatineenvFcJob extends Job {

    /**
     * Wave forecast; the code is not used.
     */
    public static final int TYPE_WAVE = 0;
    /** Temperature charts of one scope (code = the Temp code). */
    public static final int TYPE_TEMP = 1;
    /**
     * Station list for the tide tab; the code is not used.
     */
    public static final int TYPE_TIDAL_LIST = 2;
    /** Tides of one station (code = the tidal code). */
    public static final int TYPE_TIDAL = 3;
    /** The sea-area list and then the near-sea forecast of all areas. */
    public static final int TYPE_NEAR_SEA = 4;
    /** The wind-field charts of the meteorology section (code = the screen type). */
    public static final int TYPE_WINDFARM = 5;

    private Context mContext;
    private int mType;
    private String mCode;

    public MatineenvFcJob(Context context, int type, String code) {
        // The group name includes the type. Two jobs of the same type run one after the other,
        // while jobs of different types do not wait on each other; for example,
        // "fetch-matineenv-0" and "fetch-matineenv-3" are separate groups.
        super(new Params(Priority.LOW)
                .requireNetwork()
                .groupBy("fetch-matineenv-" + type));
        mContext = context;
        mType = type;
        mCode = code;
    }

    public static void doUpdate(Context context, int type, String code) {
        JobManager jobManager = MyApp.getInstance().getJobManager();
        jobManager.addJobInBackground(new MatineenvFcJob(context, type, code));
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // mCode may be null for the types that ignore it. It is still carried in both events so
        // listeners can match start and end.
        EventBus.getDefault().post(new EventMatineenvFcJob(mType, mCode, 0));

        // Only result code 0 is stored; anything else keeps the stored rows.
        switch (mType) {
            case TYPE_WAVE:
                JsonWaveFcInfo wave = ApiToJson.getJsonWaveFcInfo(mContext);
                if (wave != null && wave.getResult() == 0)
                    JsonToBean.saveJsonWaveFcInfoToBean(mContext, wave);
                break;
            case TYPE_TEMP:
                JsonTempFcInfo temp = ApiToJson.getJsonTempFcInfo(mContext, mCode);
                if (temp != null && temp.getResult() == 0)
                    JsonToBean.saveJsonTempFcInfoToBean(mContext, temp);
                break;
            case TYPE_TIDAL_LIST:
                // The empty strings are passed as filters, so the whole station list is requested.
                JsonTidalList tidalList = ApiToJson.getJsonTidalList(mContext, "", "");
                if (tidalList != null && tidalList.getResult() == 0)
                    JsonToBean.saveJsonTidalListToBean(mContext, tidalList);
                break;
            case TYPE_TIDAL:
                JsonTidalFcInfo tidal = ApiToJson.getJsonTidalFcInfo(mContext, mCode);
                if (tidal != null && tidal.getResult() == 0)
                    JsonToBean.saveJsonTidalFcToBean(mContext, tidal);
                break;
            // The two requests are independent: the near-sea forecast is fetched even when the
            // sea-area list request fails or returns a non-zero result.
            case TYPE_NEAR_SEA:
                JsonSeaIceList seaList = ApiToJson.getJsonSeaList(mContext, "");
                if (seaList != null && seaList.getResult() == 0)
                    JsonToBean.saveJsonSeaListToBean(mContext, seaList);
                JsonNearSeaFcInfo nearSea = ApiToJson.getJsonNearSeaFcInfo(mContext, "");
                if (nearSea != null && nearSea.getResult() == 0)
                    JsonToBean.saveJsonNearSeaFcInfoToBean(mContext, nearSea);
                break;
            case TYPE_WINDFARM:
                JsonWindfarmInfo windfarm = ApiToJson.getJsonWindfarmInfo(mContext, mCode);
                if (windfarm != null && windfarm.getResult() == 0)
                    JsonToBean.saveJsonWindfarmInfoToBean(mContext, windfarm);
                break;
        }

        // An unknown type matches no case, so the job only posts the start and end events. When a
        // request throws, this end event is not posted and the queue reruns the job.
        EventBus.getDefault().post(new EventMatineenvFcJob(mType, mCode, 1));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }
}
