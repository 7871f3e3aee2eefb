/*
 * Stores advert records through AdvertsMsgDao, and most methods pass straight through to it. The
 * list create replaces rows keyed by task id inside one transaction. An existing row's play date
 * is carried over unless the new posterRate is 1. Local file paths are carried over for each media
 * URL that is unchanged, so media already on disk is reused. It returns 1 for success or empty
 * input and -1 if any step throws.
 */
package com.bravimex.message.center.business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bravimex.message.center.db.dao.AdvertsMsgDao;
import com.bravimex.message.center.entity.AdvertsMsgDownloadEntity;
import com.bravimex.message.center.entity.AdvertsMsgEntity;
import com.bravimex.message.center.intf.DaoImpl;
import com.google.gson.Gson;

import java.util.List;

public class AdvertsMsgBusiness implements DaoImpl<AdvertsMsgEntity> {
    public AdvertsMsgDao dao;

    public AdvertsMsgBusiness(Context context) {
        dao = new AdvertsMsgDao(context);
    }

    @Override
    public int create(AdvertsMsgEntity entity) {
        return dao.create(entity);
    }

    /**
     * Returns 1 when the list is null or empty, or when all rows are written, and -1 on an
     * exception. A single failure rolls back the whole batch.
     */
    @Override
    public int create(List<AdvertsMsgEntity> entities) {
        int state = 1;
        SQLiteDatabase sqlite = null;
        // An early return here skips the transaction, so sqlite stays null only on a path that
        // never reaches endTransaction.
        if (entities == null || entities.size() == 0) {
            return state;
        }

        try {
            sqlite = dao.database;
            // All lookups, deletes and inserts share one transaction. If any call throws,
            // setTransactionSuccessful is skipped and endTransaction rolls everything back.
            sqlite.beginTransaction();

            for (AdvertsMsgEntity entity : entities) {
                // The stored row for the incoming entity's task id, if there is one, supplies the
                // values to carry over before it is deleted.
                AdvertsMsgEntity advert = dao.queryByTaskId(entity.getTaskId());
                if (advert != null) {
                    Gson gson = new Gson();
                    System.out.println(gson.toJson(advert));
                    // The old play date is kept unless posterRate is 1. For example, posterRate 2
                    // copies the stored playDate, while posterRate 1 keeps the incoming entity's
                    // own playDate.
                    if (entity.getPosterRate() != 1) {

                        entity.setPlayDate(advert.getPlayDate());
                    }

                    /**
                     * 如果url一样,则使用原始的path通知前端显示
                     */
                    if (!TextUtils.isEmpty(entity.getPadPicUrl1())) {
                        // The same check is repeated for all ten media URLs. A path is copied only
                        // when the new URL is non-empty and equals the stored URL. A changed or
                        // empty URL keeps whatever path the incoming entity already has.
                        if (entity.getPadPicUrl1().equals(advert.getPadPicUrl1())) {
                            entity.setPadPicUrl1Path(advert.getPadPicUrl1Path());
                        }
                    }
                    if (!TextUtils.isEmpty(entity.getPadPicUrl2())) {
                        if (entity.getPadPicUrl2().equals(advert.getPadPicUrl2())) {
                            entity.setPadPicUrl2Path(advert.getPadPicUrl2Path());
                        }
                    }
                    if (!TextUtils.isEmpty(entity.getPadPicUrl3())) {
                        if (entity.getPadPicUrl3().equals(advert.getPadPicUrl3())) {
                            entity.setPadPicUrl3Path(advert.getPadPicUrl3Path());
                        }
                    }
                    if (!TextUtils.isEmpty(entity.getPhonePicUrl1())) {
                        if (entity.getPhonePicUrl1().equals(advert.getPhonePicUrl1())) {
                            entity.setPhonePicUrl1Path(advert.getPhonePicUrl1Path());
                        }
                    }
                    if (!TextUtils.isEmpty(entity.getPhonePicUrl2())) {
                        if (entity.getPhonePicUrl2().equals(advert.getPhonePicUrl2())) {
                            entity.setPhonePicUrl2Path(advert.getPhonePicUrl2Path());
                        }
                    }
                    if (!TextUtils.isEmpty(entity.getPhonePicUrl3())) {
                        if (entity.getPhonePicUrl3().equals(advert.getPhonePicUrl3())) {
                            entity.setPhonePicUrl3Path(advert.getPhonePicUrl3Path());
                        }
                    }
                    if (!TextUtils.isEmpty(entity.getPadVideoPicUrl())) {
                        if (entity.getPadVideoPicUrl().equals(advert.getPadVideoPicUrl())) {
                            entity.setPadVideoPicUrlPath(advert.getPadVideoPicUrlPath());
                        }
                    }
                    if (!TextUtils.isEmpty(entity.getPhoneVideoPicUrl())) {
                        if (entity.getPhoneVideoPicUrl().equals(advert.getPhoneVideoPicUrl())) {
                            entity.setPhoneVideoPicUrlPath(advert.getPhoneVideoPicUrlPath());
                        }
                    }
                    if (!TextUtils.isEmpty(entity.getPadVideoUrl())) {
                        if (entity.getPadVideoUrl().equals(advert.getPadVideoUrl())) {
                            entity.setPadVideoUrlPath(advert.getPadVideoUrlPath());
                        }
                    }
                    if (!TextUtils.isEmpty(entity.getPhoneVideoUrl())) {
                        if (entity.getPhoneVideoUrl().equals(advert.getPhoneVideoUrl())) {
                            entity.setPhoneVideoUrlPath(advert.getPhoneVideoUrlPath());
                        }
                    }
                    // 删除旧记录, 之后重新插入
                    deleteTaskId(advert.getTaskId());
                }
                // Runs for every entity. When a row with the same task id existed, it was deleted
                // just above, so this insert replaces it.
                dao.create(entity);
            }
            sqlite.setTransactionSuccessful();
        } catch (Exception e) {
            state = -1;
            e.printStackTrace();
        }
        // Runs after both the success and the exception path. It commits only if
        // setTransactionSuccessful was reached.
        sqlite.endTransaction();
        return state;
    }

    @Override
    public int update(AdvertsMsgEntity entity) {
        return dao.update(entity);
    }

    @Override
    public int update(List<AdvertsMsgEntity> entities) {
        return dao.update(entities);
    }

    @Override
    public int delete(AdvertsMsgEntity entity) {
        return dao.delete(entity);
    }

    @Override
    public int delete(List<AdvertsMsgEntity> entities) {
        return dao.delete(entities);
    }

    public int deleteById(String id) {
        return dao.deleteById(id);
    }


    public int deleteTaskId(String id) {
        return dao.deleteTaskId(id);
    }

    public int cleanTable() {
        return dao.cleanTable();
    }

    public List<AdvertsMsgEntity> queryAllAdvert() {
        return dao.queryAllAdvert();
    }

    /**
     * 更新数据表
     * @param entity
     */
    public void update(AdvertsMsgDownloadEntity entity) {
        dao.update(entity);
    }

    public AdvertsMsgEntity getAdvertsFromDB() {
        return dao.getAdvertsFromDB();
    }

    public void markPlayDate(String taskId,String date) {
         dao.markPlayDate(taskId,date);
    }
}
