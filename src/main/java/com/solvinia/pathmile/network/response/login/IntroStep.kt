package com.solvinia.pathmile.network.response.login

/**
 * The user's intro_step object. No code reads its content, so it declares no fields and Gson skips
 * the keys inside it.
 */
class IntroStep
