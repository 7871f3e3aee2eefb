/*
 * Decides at startup whether to show a cached advert. It reads the stored advert from the
 * database, picks a media file that exists on disk, records the play date when needed, and starts
 * AdvertsActivity; otherwise it tells the listener there is no advert. Either way it then
 * refreshes advert data from the server for next time. The singleton keeps the context and
 * listener from the last checkAdverts call, and loadAdverts uses that context, so checkAdverts has
 * to run first.
 */
package com.bravimex.message.center.service;

import android.content.Context;
import android.content.Intent;

import com.bravimex.message.center.business.AdvertsMsgBusiness;
import com.bravimex.message.center.business.transaction.LoadMessageTransaction;
import com.bravimex.message.center.entity.AdvertsMsgEntity;
import com.bravimex.message.center.page.ad.AdvertsActivity;
import com.bravimex.message.center.utils.FileUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdvertsService {

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
     * initialization runs only once.
     */
    private static class SingleTonHoler {
        private static AdvertsService INSTANCE = new AdvertsService();
    }

    private AdvertsService() {

    }

    public static AdvertsService getInstance() {
        return SingleTonHoler.INSTANCE;
    }


    public enum AdvertEnum {
        FINISH, OPEN_APP, OPEN_WEB, VOICE_OFF, VOICE_ON, ADVERT_JUMP, ADVERT_NULL
    }

    public AdvertActionListener advertActionListener;

    public interface AdvertActionListener {

        void action(AdvertEnum actionType);

    }

    private Context context;

    public void checkAdverts(Context context, AdvertActionListener advertActionListener) {
        this.context = context;
        this.advertActionListener = advertActionListener;
        LoadMessageTransaction loadMessageTransaction = LoadMessageTransaction.getInstance(context);
        AdvertsMsgEntity advertsMsgEntity = loadMessageTransaction.getAdvertsFromDB();
        // These defaults stand for no advert; they are replaced only when a branch below finds a
        // file.
        int mediaType = 0;
        String filePath = "";

        if(advertsMsgEntity != null) {

            mediaType = advertsMsgEntity.getMediaType();

            // Type 3 prefers the video file; if it is absent, the video's picture path is used and
            // the type is reported as 1, so a missing video turns (3, video path) into (1, picture
            // path).
            if (advertsMsgEntity.getMediaType() == 3) {

                filePath = advertsMsgEntity.getVideoNativePath(context);
                if (!FileUtil.IsFileExists(filePath)) {

                    filePath = advertsMsgEntity.getVideoPicNativePath(context);
                    mediaType = 1;
                }

            } else if (FileUtil.IsFileExists(advertsMsgEntity.getPic1NativePath(context))
                    || FileUtil.IsFileExists(advertsMsgEntity.getPic2NativePath(context))
                    || FileUtil.IsFileExists(advertsMsgEntity.getPic3NativePath(context))) {

                String[] imageUrls = {advertsMsgEntity.getPic1NativePath(context),
                        advertsMsgEntity.getPic2NativePath(context),
                        advertsMsgEntity.getPic3NativePath(context)};
                // Picks a random index from 0 to 2 (Math.random() * 3 truncated, e.g. 0.7 * 3 =
                // 2.1 gives 2) until the chosen picture exists; the guard above ensures that at
                // least one of the three exists, so the loop ends.
                while (!FileUtil.IsFileExists(filePath)) {

                    int index = (int) (Math.random() * 3);
                    filePath = imageUrls[index];
                }
            }

        }


        if (FileUtil.IsFileExists(filePath)) {

            // Any poster rate other than 1 stamps the advert with today's year-month-day string,
            // both on the entity and, through AdvertsMsgBusiness, under its task id.
            if (advertsMsgEntity.getPosterRate() != 1) {
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                String date = sf.format(new Date(System.currentTimeMillis()));
                advertsMsgEntity.setPlayDate(date);
                AdvertsMsgBusiness advertsMsgBusiness = new AdvertsMsgBusiness(context);
                advertsMsgBusiness.markPlayDate(advertsMsgEntity.getTaskId(), date);
            }

            startAdvertsActivity(mediaType, filePath, advertsMsgEntity.getShowTime(),
                    advertsMsgEntity.getPosterUrl(), advertsMsgEntity.getConfigUrlType(),
                    advertsMsgEntity.getAppName());

        } else {

            // getInstance() is this same object; ADVERT_NULL is always sent before FINISH.
            if (getInstance().advertActionListener != null) {

                //没有广告需要处理的UI
                getInstance().advertActionListener.action(AdvertEnum.ADVERT_NULL);
                getInstance().advertActionListener.action(AdvertEnum.FINISH);

            }


        }

        //加载广告数据
        loadAdverts();
    }

    public void loadAdverts() {

        LoadMessageTransaction transaction = LoadMessageTransaction.getInstance(context);

        // The advert request is made only inside the token callback, so it runs after an access
        // token has been obtained.
        transaction.getAccessToken(() -> transaction.loadAdvertMsg());

    }


    private void startAdvertsActivity(int MediaType, String FilePaht, int ShowTime,
                                      String PosterUrl, String ConfigUrl, String appName) {

        Intent intent = new Intent(context, AdvertsActivity.class);
        intent.putExtra(AdvertsActivity.MEDIA_TYPE, MediaType);
        intent.putExtra(AdvertsActivity.FLLE_PATH, FilePaht);
        intent.putExtra(AdvertsActivity.SHOW_TIME, ShowTime);
        intent.putExtra(AdvertsActivity.POSTER_URL, PosterUrl);
        intent.putExtra(AdvertsActivity.POSTER_URL_TYPE, ConfigUrl);
        intent.putExtra(AdvertsActivity.POSTER_APPNAME, appName);
        context.startActivity(intent);

    }
}
