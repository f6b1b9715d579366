/*
 * Wraps an ORMLite DAO for downloaded music rows obtained from DBHelper, with create, update,
 * delete and queries. SQL errors are printed and swallowed, so queries then return null.
 */
package com.galrator.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galrator.db.DBHelper;
import com.dalnetro.skradio.bean.DownMusic;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class DownMusicDao {

    private Dao<DownMusic, Integer> musicDao;

    /**
     * On failure the exception is only printed and musicDao stays null.
     */
    public DownMusicDao(Context context){
        try {
            DBHelper helper = DBHelper.getHelper(context);
            musicDao = helper.getDao(DownMusic.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addMusic(DownMusic music){
        try {
            musicDao.create(music);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is matched against the rid column to find a file path, then passed to deleteById,
     * which matches the DAO's id field; the first matching row's url is treated as a local path,
     * and that file is removed if it is a regular file.
     */
    public void deleteMusic(String url,int id){
        List<DownMusic> list = this.queryById(id);
        if(list!=null&&list.size()!=0){
            File file=new File(list.get(0).getUrl());
            if(file.isFile()&&file.exists()){
                file.delete();
            }
        }
        try {
            musicDao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateMusic(DownMusic music){
        try {
            musicDao.update(music);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<DownMusic> queryById(int rid){
        List<DownMusic> list = null;
        try {
            list = musicDao.queryBuilder().where().eq("rid",rid).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<DownMusic> queryAll(){
        List<DownMusic> list = null;
        try {
            list=musicDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }



}
