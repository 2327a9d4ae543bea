/*
 * Adds to EntityWriter's User writes: clearing users, reading one User and UserSession, inserting
 * and deleting sessions, and logOut.
 */
package com.solvinia.pathmile.dao;

import com.solvinia.pathmile.network.response.User;
import com.solvinia.pathmile.room.models.UserSession;

public interface UserDao extends EntityWriter<User> {
    void deleteAll();

    User getUser();

    UserSession getUserSession();

    void deleteUserSession(String sessionId);

    void insertUserSession(UserSession userSession);

    void logOut();
}
