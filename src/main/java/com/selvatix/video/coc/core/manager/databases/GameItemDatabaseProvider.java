package com.selvatix.video.coc.core.manager.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.selvatix.video.coc.core.domain.GameItem;
import com.selvatix.video.coc.core.download.domain.Downloadable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 以 ormlite 把 GameItem 存在 sqlite 中
 */
public class GameItemDatabaseProvider implements DatabaseProvider<Downloadable> {

	private static final int DB_VERSION = 1;

	private Helper mHelper;

	private Dao<GameItem, Long> mDao;

	private static class Helper extends OrmLiteSqliteOpenHelper {

		Helper(Context context, String name) {
			super(context, name, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
			try {
				TableUtils.createTable(cs, GameItem.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
		}
	}

	@Override
	public void open(Context context, String name) throws Exception {
		mHelper = new Helper(context, name);
		mDao = mHelper.getDao(GameItem.class);
	}

	@Override
	public List<Downloadable> queryAll() throws Exception {
		return new ArrayList<Downloadable>(mDao.queryForAll());
	}

	@Override
	public void save(Downloadable data) {
		try {
			// 重新下载的历史项已在库中
			mDao.createOrUpdate((GameItem) data);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void update(Downloadable data) {
		try {
			mDao.update((GameItem) data);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void delete(Downloadable data) {
		try {
			mDao.delete((GameItem) data);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Downloadable query(Object key) {
		try {
			return mDao.queryForId((Long) key);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void close() {
		mHelper.close();
	}
}
