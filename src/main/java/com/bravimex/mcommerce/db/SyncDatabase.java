/*
 * Backs up customer records to a password-protected zip on external storage, restores them, and
 * pulls server rows into local SQLite tables. For export, postCustomer turns the models into one
 * JSON object carrying the user's code, doExportTXT writes it as a text file in a temporary
 * folder, and zipTXT packs that folder into a zip and deletes the folder. For restore, execSync
 * calls unZipTXT to unpack into the same folder and doReadTXT to read the text and delete the
 * folder, then sorts the customers into new and existing lists. The file helpers share the myDir,
 * myFile, myFileDir and sdCardExit fields and reset them on each call. The private sysc overloads
 * request a table's rows from the sync action and upsert each row by id through SyncService.
 */
package com.bravimex.mcommerce.db;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.bravimex.mcommerce.MCommApplication;
import com.bravimex.mcommerce.dne.config.Configurations;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.dne.util.JsonHandler;
import com.bravimex.mcommerce.model.CustomerModel;
import com.bravimex.mcommerce.model.Synchro;
import com.bravimex.mcommerce.pojo.CustomerObj;
import com.bravimex.mcommerce.util.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步数据处理类（备份导出、恢复导入）
 */
public class SyncDatabase {
	private MCommApplication mApplication;
	/**
	 * Holds the customer being rebuilt in execSync; a fresh instance is made for each JSON record.
	 */
	private CustomerModel mPerson;
	private SyncService syncService;
	/** SD卡是否存在 */
	private boolean sdCardExit;
	/** SD卡的目录 */
	private File myDir;// 外部
	/** 文件 */
	private File myFile;
	/**
	 * Path of the temporary folder, set by doExportTXT and doReadTXT.
	 */
	private File myFileDir;
	/** 输出TXT */
	private String strTempFile = "AddressBookBackup.txt";
	/** ZIP固定名称 */
	private String strTempZip = "AddressBookBackup.zip";
	/** ZIP密码 */
	private String strPassWord = "PLACEHOLDER_ZIP_PASSWORD";
	/** 临时文件夹 */
	private String strTempFolder = "AddressBookBackup";

	/**
	 * Set per record in execSync: true when no stored customer has the record's name.
	 */
	private boolean isAddFlag = false;

	/**
	 * Passed to JsonHandler.jsonAction by both sysc overloads.
	 */
	private Context context;
	/**
	 * Loaded once in the constructor; the three-argument sysc loops over it when recording the
	 * sync time.
	 */
	private List<Synchro> synchros;


	/**
	 * Opens SyncService on "mcommerce.db" at version 2 and reads all Synchro rows up front, so
	 * later changes to that table are not seen by this instance.
	 */
	public SyncDatabase(Context context) {
		this.context = context;
		syncService = new SyncService(context,"mcommerce.db",2);
		synchros=syncService.findAll();
	}

	/******************************** 备份导出 *******************************/

	/**
	 * 导出客户 JSON格式
	 *
	 * @param custModel
	 */
	public boolean postCustomer(ArrayList<CustomerModel> custModel) {
		// Each customer becomes one JSON object keyed by server column names; the keys must match
		// what execSync reads back.
		try {
			JSONArray uploadArray = new JSONArray();
			JSONObject jsonObj = new JSONObject();
			for (int i = 0; i < custModel.size(); i++) {
				JSONObject uploadObj = new JSONObject();
				uploadObj.put("id", custModel.get(i).getCusId());
				uploadObj.put("SR_CODE", StringPool.mAdaNum);
				uploadObj.put("CUST_TYPE_ID", custModel.get(i).getCusType());
				uploadObj.put("SEX", custModel.get(i).getSex());
				uploadObj.put("INITLETTER", custModel.get(i).getFirstLetterGroup());
				uploadObj.put("ADA", custModel.get(i).getADACode());
				uploadObj.put("VALID_DATE", custModel.get(i).getCardExpiryDate());
				uploadObj.put("NAME", custModel.get(i).getName());
				// Null is replaced by "" here and for HOMEPHONE and BIRTHDATE because putting null
				// into a JSONObject removes the key, and execSync reads these three with
				// getString, which throws on a missing key.
				uploadObj.put("OFFICE_PHONE", custModel.get(i).getContactPhone()==null?"":custModel.get(i).getContactPhone());
				uploadObj.put("CONTACT_TIME", custModel.get(i).getConvenientContactDate());
				uploadObj.put("WORD_RECORD", custModel.get(i).getWordRec());
				uploadObj.put("IMG_RECORD", custModel.get(i).getImgRec());
				uploadObj.put("POSITION", custModel.get(i).getCusIdentity());
				uploadObj.put("IDENTITY_VALID_DATE", custModel.get(i).getmCusIdentityEndDate());
				uploadObj.put("PREF_PRODUCT", custModel.get(i).getCusNeedProduct());
				uploadObj.put("HOMEPHONE", custModel.get(i).getFixPhone()==null?"":custModel.get(i).getFixPhone());
				uploadObj.put("MOBILEPHONE_1", custModel.get(i).getMobilePhone1());
				uploadObj.put("FAX", custModel.get(i).getFax());
				uploadObj.put("HOME_ADDR", custModel.get(i).getCusHomeAdress());
				uploadObj.put("OFFICE_ADDRESS", custModel.get(i).getCusPostAdress());
				uploadObj.put("EMAIL", custModel.get(i).getEmail());
				uploadObj.put("CUST_QQ", custModel.get(i).getQq());
				uploadObj.put("CUST_MSN", custModel.get(i).getMsn());
				uploadObj.put("BIRTHDATE", custModel.get(i).getCusBirthday()==null ? "" : custModel.get(i).getCusBirthday());
				uploadObj.put("BIRTHDAY_REMINDER", custModel.get(i).getCusBirthdayTip());
				// Numbers such as JOB_ID, IS_SELF and the flags are stored as strings; execSync's
				// getInt coerces a numeric string, so "3" restores as 3.
				uploadObj.put("JOB_ID", custModel.get(i).getJobTypeId() + "");
				uploadObj.put("INTEREST", custModel.get(i).getCusHobby());
				uploadObj.put("MARRY_STATUS", custModel.get(i).getIsMarried());
				uploadObj.put("MATE_NAME", custModel.get(i).getMateName());
				uploadObj.put("COMMEMORATE_DAY", custModel.get(i).getCusMarryDate());
				uploadObj.put("CHILD_STATUS", custModel.get(i).getIsHaveChild());
				uploadObj.put("CHILD_DESC", custModel.get(i).getChildDes());
				uploadObj.put("IS_SELF", custModel.get(i).getIsSelf()+"");
				uploadObj.put("PHOTO_PATH", custModel.get(i).getPhotoPath());
				uploadObj.put("PHOTO", custModel.get(i).getPhoto());
				uploadObj.put("CREATE_TIME", custModel.get(i).getCreateTime());
				uploadObj.put("UPDATE_TIME", custModel.get(i).getUpdateTime());
				uploadObj.put("UPDATE_BY", custModel.get(i).getUpdateBy());
				uploadObj.put("CREATE_BY", custModel.get(i).getCreateBy());
				uploadObj.put("MEMO1", custModel.get(i).getMemo1());
				uploadObj.put("MEMO2", custModel.get(i).getMemo2());
				uploadObj.put("MEMO3", custModel.get(i).getMemo3());
				uploadObj.put("MEMO4", custModel.get(i).getMemo4());
				uploadObj.put("MEMO5", custModel.get(i).getMemo5());
				uploadObj.put("SYNC_FLAG", custModel.get(i).getIsSysnc()+"");
				uploadObj.put("DELETE_FLAG", custModel.get(i).getIsDelete()+"");
				uploadObj.put("CUSTOM_STATUS", custModel.get(i).getCusState()+"");
				uploadObj.put("OCCUPATION", custModel.get(i).getCusWorkPos());
				uploadArray.put(uploadObj);
			}

			// An empty list writes no file and returns false.
			if (uploadArray.length() > 0) {
				// The user's code is stored with the data so that execSync can reject a backup
				// made under a different user.
				String client = ObjectPool.mApplication.getUserDto().getAda();
				jsonObj.put("userName", client);
				jsonObj.put("result", uploadArray);
				// The text must be written before zipping, because zipTXT packs the temporary
				// folder and then deletes it.
				doExportTXT(jsonObj.toString());
				zipTXT();
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			// Any JSON or file error is printed and reported as false.
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 解码TXT
	 *
	 * @return
	 * @throws java.io.IOException
	 */
	private String doReadTXT() throws IOException {
		// Returns "" if opening or reading fails, or null if the file is empty; execSync checks
		// for both.
		String resString = "";
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		try {
			// 判断SDCard状态
			sdCardExit = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);// 判断sd卡是否存在

			// When storage is not mounted, myDir keeps whatever an earlier call left in it.
			if (sdCardExit) {
				myDir = Environment.getExternalStorageDirectory();
			}
			myFile = new File(myDir + File.separator + strTempFolder
					+ File.separator + strTempFile);

			fileReader = new FileReader(myFile);
			bufferedReader = new BufferedReader(fileReader);
			// Only the first line is read; this is enough because JSONObject.toString escapes line
			// breaks inside values, so doExportTXT writes the whole backup on one line.
			resString = bufferedReader.readLine();
		} catch (Exception err) {
			System.out.println(err);
		} finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
				if (fileReader != null)
					fileReader.close();

				// Runs in finally, so the extracted text is deleted after every read, whether or
				// not the read succeeded.
				myFileDir = new File(myDir + File.separator + strTempFolder);
				if (myFileDir.exists()) {
					ZipUtils.deleteRecursive(myFileDir);
				}
			} catch (Exception err) {
				System.out.println(err);
			}
		}

		return resString;
	}

	/**
	 * 压缩TXT
	 *
	 * @throws java.io.IOException
	 */
	private void zipTXT() throws IOException {
		// If storage is not mounted nothing is zipped and no exception is raised, so postCustomer
		// still returns true.
		try {
			// 判断SDCard状态
			sdCardExit = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);// 判断sd卡是否存在

			if (sdCardExit) {
				myDir = Environment.getExternalStorageDirectory();
				// The zip sits at the storage root, beside the temporary folder it is built from.
				String strSrcFile = myDir.getPath() + File.separator
						+ strTempZip;

				myFile = new File(myDir.getPath() + File.separator
						+ strTempFolder);

				// Packs the whole temporary folder under the fixed password that unZipTXT uses to
				// open it.
				ZipUtils.zip(strSrcFile, myFile, strPassWord);

				// Removing the folder leaves only the zip as the backup.
				if (myFile.exists()) {
					ZipUtils.deleteRecursive(myFile);
				}

			}
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			// Other exceptions are wrapped so callers handle a single IOException type.
			throw new IOException(ex);
		}
	}

	/**
	 * 解压TXT
	 *
	 * @return
	 * @throws java.io.IOException
	 */
	private boolean unZipTXT() throws IOException {
		// True only when storage is mounted and unzip returns without an exception; errors are
		// printed, not thrown.
		boolean isSuc = false;
		try {
			// 判断SDCard状态
			sdCardExit = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);// 判断sd卡是否存在

			if (sdCardExit) {
				myDir = Environment.getExternalStorageDirectory();
				String strSrcFile = myDir.getPath() + File.separator
						+ strTempZip;

				myFile = new File(myDir.getPath() + File.separator
						+ strTempFolder);
				// The target folder is created first so that extraction has a place to write.
				if (!myFile.exists()) {
					myFile.mkdirs();
				}
				// Extracts the backup text into the folder that doReadTXT reads from.
				ZipUtils.unzip(strSrcFile, myFile.getPath(), strPassWord);
				isSuc = true;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isSuc;
	}

	/**
	 * 导出TXT JSON字符串
	 *
	 * @param json
	 * @throws java.io.IOException
	 */
	private void doExportTXT(String json) throws IOException {
		// Same myDir rule as doReadTXT: an unmounted card leaves the previous value in place.
		try {
			// 判断SDCard状态
			sdCardExit = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			if (sdCardExit) {
				myDir = Environment.getExternalStorageDirectory();
			}
			myFileDir = new File(myDir + File.separator + strTempFolder);
			// mkdirs creates the parent folders as well, so the first export works on a fresh
			// card.
			if (!myFileDir.exists()) {
				myFileDir.mkdirs();
			}
			myFile = new File(myDir + File.separator + strTempFolder
					+ File.separator + strTempFile);
			// FileWriter truncates the file anyway, so a text file left by an earlier run is
			// overwritten and not appended to.
			myFile.createNewFile();
			FileWriter fwriter = new FileWriter(myFile);
			fwriter.write(json);
			fwriter.close();
		} catch (IOException err) {
			throw err;
		}
	}

	/******************************* 恢复导入 *******************************/

	public CustomerObj execSync() {
		/** 客户数据(新增) */
		ArrayList<CustomerModel> newCust = new ArrayList<CustomerModel>();
		/** 客户数据(更新) */
		ArrayList<CustomerModel> oldCust = new ArrayList<CustomerModel>();

		// The flag "0" means the backup was parsed, "1" means there was no zip, the file was empty
		// or the user did not match; if parsing throws, no flag is set.
		CustomerObj m_obj = new CustomerObj();

		try {
			// 客户同步
			if (unZipTXT()) {
				// Reading is only tried after a successful unzip, since doReadTXT expects the
				// extracted folder.
				String strData = doReadTXT();

				if (strData != null && !"".equals(strData)) {// 判断是否有恢复数据文件
					JSONObject m_json = new JSONObject(strData);// json对象
					String m_uName = m_json.getString("userName");// 文件记录的用户名
					String m_client = ObjectPool.mApplication.getUserDto().getAda();

					// A backup whose userName differs from the logged-in user's code is refused
					// and none of its records are parsed.
					if (m_uName.equals(m_client)) {
						JSONArray m_array = m_json.getJSONArray("result");
						int mLen = m_array.length();

						for (int i = 0; i < mLen; i++) {
							mPerson = null;
							mPerson = new CustomerModel();
							JSONObject m_cust = m_array.getJSONObject(i);// 每个客户
							// optString gives "" for a missing key, but getString and getInt
							// throw. A record lacking OFFICE_PHONE, CUSTOM_STATUS, POSITION,
							// CUST_TYPE_ID, JOB_ID, HOMEPHONE, BIRTHDATE or SEX ends the whole
							// restore in the catch block.
							mPerson.setName(m_cust.optString("NAME"));
							mPerson.setMobilePhone1(m_cust.optString("MOBILEPHONE_1"));
							mPerson.setADACode(m_cust.optString("ADA"));
							mPerson.setCardExpiryDate(m_cust.optString("VALID_DATE"));
							mPerson.setContactPhone(m_cust.getString("OFFICE_PHONE"));
							mPerson.setCusState(m_cust.getInt("CUSTOM_STATUS"));
							// An empty POSITION maps to 0, otherwise the text is parsed, so "5"
							// gives 5 and a non-numeric value throws.
							mPerson.setCusIdentity("".equals(m_cust.getString("POSITION")) ? 0 : Integer.parseInt(m_cust.getString("POSITION")));
							mPerson.setmCusIdentityEndDate(m_cust.optString("IDENTITY_VALID_DATE"));
							mPerson.setCusType(m_cust.getInt("CUST_TYPE_ID"));
							mPerson.setJobTypeId(m_cust.getInt("JOB_ID"));
							mPerson.setCusNeedProduct(m_cust.optString("PREF_PRODUCT"));
							mPerson.setFixPhone(m_cust.getString("HOMEPHONE"));
							mPerson.setFax(m_cust.optString("FAX"));
							mPerson.setCusHomeAdress(m_cust.optString("HOME_ADDR"));
							mPerson.setCusPostAdress(m_cust.optString("OFFICE_ADDRESS"));
							mPerson.setEmail(m_cust.optString("EMAIL"));
							mPerson.setCusBirthday(m_cust.getString("BIRTHDATE"));
							mPerson.setCusBirthdayTip(m_cust.optString("BIRTHDAY_REMINDER"));
							mPerson.setCusWorkPos(m_cust.optString("OCCUPATION"));
							mPerson.setCusHobby(m_cust.optString("INTEREST"));
							mPerson.setIsMarried(m_cust.optString("MARRY_STATUS"));
							mPerson.setSex(m_cust.getInt("SEX"));
							mPerson.setMateName(m_cust.optString("MATE_NAME"));
							mPerson.setCusMarryDate(m_cust.optString("COMMEMORATE_DAY"));
							mPerson.setIsHaveChild(m_cust.optString("CHILD_STATUS"));
							mPerson.setFirstLetterGroup(m_cust.optString("INITLETTER"));
							mPerson.setConvenientContactDate(m_cust.optString("CONTACT_TIME"));

							// Matching is by name only; id, memos, photo and the sync and delete
							// flags are exported but not read back here.
							String cusName = m_cust.optString("NAME");
							if (DatabaseConstant.mDBAdapter.isExistsCus(cusName)) {
								isAddFlag = false;
							} else {
								isAddFlag = true;
							}

							// A record goes to newCust when the name is unknown and to oldCust
							// when it exists; the lists are only returned, nothing is written to
							// the database here.
							if (isAddFlag) {
								newCust.add(mPerson);
							} else {
								oldCust.add(mPerson);
							}
						}

						m_obj.setNewList(newCust);
						m_obj.setOldList(oldCust);
						m_obj.setFlag("0");					
					} else {
						m_obj.setFlag("1");
					}
				} else {			
					m_obj.setFlag("1");
				}
			} else {			
				m_obj.setFlag("1");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return m_obj;
	}

    /**
     * Wraps a JSON key in double quotes and doubles any quote inside it so SQLite reads it as one
     * column name, e.g. my"col becomes "my""col".
     */
    private static String quoteIdentifier(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /**
     * Requests rows of table name up to lastUpdate with an empty start date, asking for rows 0 to
     * 1000, then upserts them and records lastUpdate with saveC_syc.
     */
    private boolean sysc(String name, String lastUpdate) throws Exception {
        JSONObject param = new JSONObject();
        param.put("uid", StringPool.mAdaNum);
        param.put("tn", name);
        param.put("sd", "");
        param.put("ed", lastUpdate);
        param.put("sr", 0);
        param.put("er", 1000);

        JsonHandler jsonHand = new JsonHandler(Configurations.APP_URL + "m_syn!syn.action", param);
        JSONObject mJson = jsonHand.jsonAction(context);

        JSONObject resHead = mJson.getJSONObject("head");
        JSONObject resBody = mJson.getJSONObject("body");

        // A status other than "0" is turned into an exception carrying the server's message.
        String st = resHead.getString("st");

        if (!st.equals("0")) {
            String msg = resHead.getString("msg");
            throw new Exception(msg);
        }

        JSONArray requestTable = resBody.getJSONArray("result");

        if (requestTable != null) {
            for (int j = 0; j < requestTable.length(); j++) {
                JSONObject synObject = requestTable.getJSONObject(j);
                int id;
                // For T_CUSTOMER the id arrives as text and is parsed; other tables send a JSON
                // number.
                if (name.equalsIgnoreCase("T_CUSTOMER")) {
                    id = Integer.valueOf(synObject.getString("id"));
                } else {
                    id = synObject.getInt("id");
                }
                // Builds three lists in the same key order: quoted columns, "?" placeholders and
                // column=? pairs. For keys id and NAME this gives "id","NAME" then ?,? then
                // "id"=?,"NAME"=? with values bound as text.
                Iterator<String> iterator = synObject.keys();
                String keys = "";
                List<String> values = new ArrayList<String>();
                String wenhao = "";
                String updateKeys = "";
                List updateValues = new ArrayList();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = synObject.getString(key);
                    keys = keys + quoteIdentifier(key) + ",";
                    values.add(value);
                    wenhao = wenhao + "?,";
                    updateKeys = updateKeys + quoteIdentifier(key) + "=?,";
                    updateValues.add(value);
                }
                // Strips the single trailing comma left by the loop.
                wenhao = wenhao.replaceFirst(",$", "");
                keys = keys.replaceFirst(",$", "");
                updateKeys = updateKeys.replaceFirst(",$", "");
                // The id is added after the column values to bind the final "where id=?" of the
                // update.
                updateValues.add(id);
                String countsql = "select * from " + name + "  where id=?";
                Cursor cursor = syncService.find(countsql, id);
                // A row with the same id is updated; otherwise the record is inserted with every
                // received column.
                if (cursor.moveToFirst()) {
                    String updateSql = "update " + name + " set " + updateKeys + " where id=?";
                    syncService.update(updateSql, updateValues.toArray());
                } else {
                    String sql = "insert into " + name + " (" + keys + ") values (" + wenhao + ")";
                    syncService.saveTable(sql, wenhao, values.toArray());

                }
            }
            // The sync time is saved once, after all rows of the array are stored, and true is
            // returned.
            syncService.saveC_syc(name, lastUpdate);
            return true;
        } else {
            // Handles a response whose result is one object, not an array, with the same upsert
            // steps; with no object at all it still returns true.
            JSONObject result = resBody.optJSONObject("result");
            if (result != null) {
                int id;
                if (name.equalsIgnoreCase("T_CUSTOMER")) {
                    id = Integer.valueOf(result.getString("id"));
                } else {
                    id = result.getInt("id");
                }
                Iterator<String> iterator = result.keys();
                String keys = "";
                List<String> values = new ArrayList<String>();
                String wenhao = "";
                String updateKeys = "";
                List updateValues = new ArrayList();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = result.getString(key);
                    keys = keys + quoteIdentifier(key) + ",";
                    values.add(value);
                    wenhao = wenhao + "?,";
                    updateKeys = updateKeys + quoteIdentifier(key) + "=?,";
                    updateValues.add(value);
                }
                wenhao = wenhao.replaceFirst(",$", "");
                keys = keys.replaceFirst(",$", "");
                updateKeys = updateKeys.replaceFirst(",$", "");
                updateValues.add(id);
                String countsql = "select * from " + name + "  where id=?";
                Cursor cursor = syncService.find(countsql, id);
                if (cursor.moveToFirst()) {
                    String updateSql = "update " + name + " set " + updateKeys + " where id=?";
                    syncService.update(updateSql, updateValues.toArray());
                } else {
                    String sql = "insert into " + name + " (" + keys + ") values (" + wenhao + ")";
                    syncService.saveTable(sql, wenhao, values.toArray());
                }
                syncService.saveC_syc(name, lastUpdate);
                return true;
            }
            return true;
        }
    }

    /**
     * Same request and upsert as the two-argument form but sends startTime as the start date,
     * records the time through updateC_syc and returns false.
     */
    private boolean sysc(String name, String lastUpdate, String startTime) throws Exception {
		JSONObject param = new JSONObject();
		param.put("uid", StringPool.mAdaNum);
		param.put("tn", name);
		param.put("sd", startTime);
		param.put("ed", lastUpdate);
		param.put("sr", 0);
		param.put("er", 1000);

        JsonHandler jsonHand = new JsonHandler(Configurations.APP_URL + "m_syn!syn.action", param);
        JSONObject mJson = jsonHand.jsonAction(context);

        JSONObject resHead = mJson.getJSONObject("head");
        JSONObject resBody = mJson.getJSONObject("body");

        String st = resHead.getString("st");

        if (!st.equals("0")) {
            String msg = resHead.getString("msg");
            throw new Exception(msg);
        }

        JSONArray requestTable = resBody.getJSONArray("result");

        if (requestTable != null) {
            for (int j = 0; j < requestTable.length(); j++) {
                JSONObject synObject = requestTable.getJSONObject(j);
                int id;
                if (name.equalsIgnoreCase("T_CUSTOMER")) {
                    id = Integer.valueOf(synObject.getString("id"));
                } else {
                    id = synObject.getInt("id");
                }
                Iterator<String> iterator = synObject.keys();
                String keys = "";
                List<String> values = new ArrayList<String>();
                String wenhao = "";
                String updateKeys = "";
                List updateValues = new ArrayList();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = synObject.getString(key);
                    keys = keys + quoteIdentifier(key) + ",";
                    values.add(value);
                    wenhao = wenhao + "?,";
                    updateKeys = updateKeys + quoteIdentifier(key) + "=?,";
                    updateValues.add(value);
                }
                wenhao = wenhao.replaceFirst(",$", "");
                keys = keys.replaceFirst(",$", "");
                updateKeys = updateKeys.replaceFirst(",$", "");
                updateValues.add(id);
                String countsql = "select * from " + name + "  where id=?";
                Cursor cursor = syncService.find(countsql, id);
                if (cursor.moveToFirst()) {
                    String updateSql = "update " + name + " set " + updateKeys + " where id=?";
                    syncService.update(updateSql, updateValues.toArray());
                } else {
                    String sql = "insert into " + name + " (" + keys + ") values (" + wenhao + ")";
                    syncService.saveTable(sql, wenhao, values.toArray());

                }
            }
            // updateC_syc runs once for each Synchro loaded in the constructor, each time with the
            // same table and time; with an empty list it is not called.
            for (Synchro s : synchros) {
                syncService.updateC_syc(name, lastUpdate);
            }
            return false;
        } else {
            JSONObject result = resBody.optJSONObject("result");
            if (result != null) {
                int id;
                if (name.equalsIgnoreCase("T_CUSTOMER")) {
                    id = Integer.valueOf(result.getString("id"));
                } else {
                    id = result.getInt("id");
                }
                Iterator<String> iterator = result.keys();
                String keys = "";
                List<String> values = new ArrayList<String>();
                String wenhao = "";
                String updateKeys = "";
                List updateValues = new ArrayList();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = result.getString(key);
                    keys = keys + quoteIdentifier(key) + ",";
                    values.add(value);
                    wenhao = wenhao + "?,";
                    updateKeys = updateKeys + quoteIdentifier(key) + "=?,";
                    updateValues.add(value);
                }
                wenhao = wenhao.replaceFirst(",$", "");
                keys = keys.replaceFirst(",$", "");
                updateKeys = updateKeys.replaceFirst(",$", "");
                // As in the array branch, the id goes last to bind the where clause of the update.
                updateValues.add(id);
                String countsql = "select * from " + name + "  where id=?";
                Cursor cursor = syncService.find(countsql, id);
                if (cursor.moveToFirst()) {
                    String updateSql = "update " + name + " set " + updateKeys + " where id=?";
                    syncService.update(updateSql, updateValues.toArray());
                } else {
                    String sql = "insert into " + name + " (" + keys + ") values (" + wenhao + ")";
                    syncService.saveTable(sql, wenhao, values.toArray());

                }
                // The single-object branch records the time in the same per-Synchro loop before
                // returning false.
                for (Synchro s : synchros) {
                    syncService.updateC_syc(name, lastUpdate);
                }
			}
			return false;
		}
    }

}
