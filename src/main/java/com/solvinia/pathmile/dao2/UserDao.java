/*
 * Declares storage for the User record and its UserSession: insert, update, keyless fetch, delete
 * all or by String id, session read and insert, and logOut.
 */
package com.solvinia.pathmile.dao2;

import com.solvinia.pathmile.network.response.User;
import com.solvinia.pathmile.room.models.UserSession;

public interface UserDao {
    void insertUser(User user);

    void updateUser(User user);

    User getUser();

    void deleteAllUsers();

    void deleteUserById(String id);

    UserSession getUserSession();

    void insertUserSession(UserSession userSession);

    void logOut();
}
