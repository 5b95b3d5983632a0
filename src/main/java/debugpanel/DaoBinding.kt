/*
 * Pairs an entity class with its greenDAO DAO, using Long keys.
 */
package debugpanel

import org.greenrobot.greendao.AbstractDao

class DaoBinding(val entityClass: Class<Any>, val dao: AbstractDao<Any, Long>) {

}
