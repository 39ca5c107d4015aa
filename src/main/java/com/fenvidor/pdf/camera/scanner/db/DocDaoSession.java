/*
 * Holds one DocDao per session, built from a clone of the master's DocDao config so that each
 * session gets its own identity scope. It also registers that DAO, so the session's generic calls
 * for Doc reach it.
 */
package com.fenvidor.pdf.camera.scanner.db;

import com.fenvidor.pdf.camera.scanner.comom.Doc;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DocDaoSession extends AbstractDaoSession {

    private final DaoConfig docDaoConfig;

    private final DocDao docDao;

    public DocDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line private to this session; the
        // map must contain DocDao, which the DocDaoMaster constructor registers.
        docDaoConfig = daoConfigMap.get(DocDao.class).clone();
        docDaoConfig.initIdentityScope(type);

        docDao = new DocDao(docDaoConfig, this);

        registerDao(Doc.class, docDao);
    }

    public DocDao getDocDao() {
        return docDao;
    }

}
