/*
 * Hands a CommentFragment its network service, its analytics instance and its user and company
 * stores by writing each one straight into a public field. Each method touches only its own field,
 * so the methods can run in any order. A repeated call replaces the earlier value, and arguments
 * are stored unchecked, null included.
 */
package com.solvinia.pathmile.comment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvinia.pathmile.dao2.CompanyDao;
import com.solvinia.pathmile.dao2.UserDao;
import com.solvinia.pathmile.network.endpoints.PathMileService;

/**
 * Static setters for CommentFragment's injected fields. Each one assigns the public field
 * directly.
 */
public final class AnalyticsFieldInjector {
    public static void setPathMileService(CommentFragment fragment, PathMileService service) {
        fragment.service = service;
    }

    public static void setFirebaseAnalytics(CommentFragment fragment, FirebaseAnalytics firebaseAnalytics) {
        fragment.mFirebaseAnalytics = firebaseAnalytics;
    }

    /**
     * The user store goes to userRepository.
     */
    public static void setSessionManager(CommentFragment fragment, UserDao userRepository) {
        fragment.userRepository = userRepository;
    }

    /**
     * The company store goes to companyRepository.
     */
    public static void setTracker(CommentFragment fragment, CompanyDao companyRepository) {
        fragment.companyRepository = companyRepository;
    }
}
