package debugtools

import android.content.Context
import com.landaren.zennorio.debug.greendao.DaoMaster
import org.greenrobot.greendao.database.Database

/**
 * Unlike a drop-and-recreate helper, upgrades leave existing tables and rows as they are.
 */
class DebugDbHelper(context: Context, name: String) : DaoMaster.OpenHelper(context, name) {

    override fun onUpgrade(db: Database?, oldVersion: Int, newVersion: Int) {
        // No migration is performed for the debug database.
    }
}
