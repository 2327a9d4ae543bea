/*
 * Implements the dao2 UserDao over the dao-package UserDao for the stored user and user session.
 * Reads, deleteAllUsers, insertUser and logOut run on the calling thread; updateUser,
 * deleteUserById and insertUserSession are queued on Anko's doAsync and return before the write
 * happens. updateUser performs the same DAO insert as insertUser, only in the background.
 */
package com.solvinia.pathmile.data.repository;

import com.solvinia.pathmile.dao.UserDao;
import com.solvinia.pathmile.network.response.User;
import com.solvinia.pathmile.room.models.UserSession;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final  class UserRepositoryImpl implements com.solvinia.pathmile.dao2.UserDao {

    private UserDao userDao;

    public UserRepositoryImpl(UserDao userDao) {
        this.userDao = userDao;
    }

    @Override
    public void deleteAllUsers() {

        userDao.deleteAll();
    }

    @Override
    public User getUser(){

        return userDao.getUser();
    }

    @Override
    public void insertUser(User user) {

        userDao.insert(user);
    }

    @Override
    public void updateUser(User user) {

        // Runs in the background with Anko's default exception handler
        AsyncKt.doAsync(this, null, new UpdateUserAction(user));
    }

    /**
     * Runs the same userDao.insert as insertUser; only the thread it runs on differs.
     */
    private final class UpdateUserAction extends Lambda implements Function1 {
        public final void run(AnkoAsyncContext<UserRepositoryImpl> receiver) {
            UserDao userDao = UserRepositoryImpl.this.userDao;
            userDao.insert(this.user);
        }

        @Override
        public Object invoke(Object receiver) {
            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        UpdateUserAction(User user) {
            super(1);
            this.user = user;
        }

        private User user;
    }

    /**
     * Queued; the argument goes unchanged to userDao.deleteUserSession, so getUserSession called
     * right after may still return the session.
     */
    @Override
    public void deleteUserById (String avatar){
        AsyncKt.doAsync(this, null, new DeleteUserByIdAction(avatar));

    }

    private final class DeleteUserByIdAction extends Lambda implements Function1 {

        DeleteUserByIdAction(String avatar) {
            super(1);
            this.avatar = avatar;
        }

        public final void run(AnkoAsyncContext<UserRepositoryImpl> receiver) {
            UserDao userDao = UserRepositoryImpl.this.userDao;
            userDao.deleteUserSession(this.avatar);
        }

        @Override
        public Object invoke(Object receiver) {
            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        private String avatar;
    }


    @Override
    public UserSession getUserSession() {

        return this.userDao.getUserSession();
    }

    @Override
    public void logOut() {

        // Both calls run on the calling thread in this order; if deleteAll throws, the DAO's
        // logOut is never reached.
        userDao.deleteAll();
        userDao.logOut();

    }


    @Override
    public void insertUserSession(UserSession userSession){

        // Queued, so a getUserSession call made right after may not see the new session yet.
        AsyncKt.doAsync(this, null, new InsertUserSessionAction(userSession));
    }

    private final class InsertUserSessionAction extends Lambda implements Function1 {
        public final void run(AnkoAsyncContext<UserRepositoryImpl> receiver) {
            UserDao userDao = UserRepositoryImpl.this.userDao;
            userDao.insertUserSession(this.userSession);
        }

        @Override
        public Object invoke(Object receiver) {
            this.run((AnkoAsyncContext) receiver);
            return Unit.INSTANCE;
        }

        InsertUserSessionAction(UserSession userSession) {
            super(1);
            this.userSession = userSession;
        }

        private UserSession userSession;
    }
}
