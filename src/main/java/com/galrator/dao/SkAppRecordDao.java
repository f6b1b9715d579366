/*
 * Wraps an ORMLite Dao for Sk_app_record rows, obtained from the shared DBHelper. Every method
 * prints and swallows SQLException. If the constructor fails, recordDaoOpe stays null and later
 * calls throw NullPointerException.
 */
package com.galrator.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galrator.db.DBHelper;
import com.dalnetro.skradio.utils.Sk_app_record;

import java.sql.SQLException;
import java.util.List;

public class SkAppRecordDao {
	private Context context;
	private Dao<Sk_app_record, Integer> recordDaoOpe;
	private DBHelper helper;

	public SkAppRecordDao(Context context) {

		this.context = context;
		try {
			helper = DBHelper.getHelper(context);
			recordDaoOpe = helper.getDao(Sk_app_record.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void add(Sk_app_record sk_app_record) {
		try {
			recordDaoOpe.create(sk_app_record);
		} catch (SQLException e) {

			e.printStackTrace();
		}
	}
	
	public void update(Sk_app_record sk_app_record){
		try {
			recordDaoOpe.update(sk_app_record);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	

	public List<Sk_app_record> selectAll(String userid) {
		List<Sk_app_record> sk_app_records = null;
		try {
			// Returns the given user's records in descending id order (false means descending), or
			// null if the query throws.
			sk_app_records = recordDaoOpe.queryBuilder().orderBy("id", false)
					.where().eq("userid", userid).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sk_app_records;
	}

	
}
