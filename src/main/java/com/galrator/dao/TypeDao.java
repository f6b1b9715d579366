/*
 * Wraps an ORMLite DAO for Type rows keyed by string, obtained from DBHelper, offering add,
 * update, lookup and add-if-missing; errors are printed and swallowed.
 */
package com.galrator.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galrator.db.DBHelper;
import com.dalnetro.skradio.bean.Type;

import java.sql.SQLException;

public class TypeDao {

    private DBHelper helper;
    private Dao<Type,String> typeDaoOpe;

    public TypeDao(Context context){
        try {
            helper =DBHelper.getHelper(context);
            typeDaoOpe=helper.getDao(Type.class);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    public void add(Type ty){
        try {
            typeDaoOpe.create(ty);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(Type ty){
        try {
            typeDaoOpe.update(ty);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public Type select(String id){
        Type type =null;
        try {
            type = typeDaoOpe.queryForId(id);
        }catch (Exception e){
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Returns the stored row if one has ty's cid, otherwise inserts ty and returns null; e.g. a
     * new cid yields null after the insert, and a known cid yields the existing row, not ty.
     */
    public Type addOrReturn(Type ty){
        Type type=null;
        try {
            type= typeDaoOpe.queryForId(ty.getCid());
            if(type==null){
                this.add(ty);
                type=null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return type;
    }

}
