/*
 * Holds the old password, the new password and its confirmation, which Gson reads and writes under
 * the JSON keys old_password, password and password_confirmation. Two instances are equal when all
 * three strings are equal.
 */
package com.solvinia.pathmile.changepassword;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class ChangePasswordModel {
	

    @SerializedName("old_password")
    private  String oldPassword;
    @SerializedName("password")
    private  String password;
    @SerializedName("password_confirmation")
    private  String passwordConfirmation;

    /**
     * Returns true for the same reference. Otherwise it returns true only for another
     * ChangePasswordModel whose three fields all match under Intrinsics.areEqual, which treats two
     * nulls as equal.
     */
    @Override
    public  boolean equals( Object other) {
        if ( this != other) {
            if ( other instanceof ChangePasswordModel) {
                ChangePasswordModel model = ( ChangePasswordModel)other;
                if ( Intrinsics.areEqual( this.oldPassword,  model.oldPassword) && Intrinsics.areEqual( this.password,  model.password) && Intrinsics.areEqual( this.passwordConfirmation,  model.passwordConfirmation)) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    /**
     * Computes (h(oldPassword) * 31 + h(password)) * 31 + h(passwordConfirmation), where a null
     * field counts as 0. For example, if oldPassword and password are null and the confirmation is
     * "a" (hash 97), the result is 97.
     */
    @Override
    public  int hashCode() {
        String value = this.oldPassword;
        int confirmationHash = 0;
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.password;
        int partial = (value != null ? value.hashCode() : 0) + result;
        result = 31 * partial;
        String confirmation = this.passwordConfirmation;
        if (confirmation != null) {
            confirmationHash = confirmation.hashCode();
        }

        return result + confirmationHash;
    }

    @Override
    public  String toString() {
        return "ChangePasswordModel(oldPassword=" + this.oldPassword + ", password=" + this.password + ", passwordConfirmation=" + this.passwordConfirmation + ")";
    }

    /**
     * Each checkNotNullParameter call throws, naming the parameter, if its argument is null, so no
     * field is set when any argument is null.
     */
    public ChangePasswordModel(String oldPassword, String password, String passwordConfirmation) {
        Intrinsics.checkNotNullParameter(oldPassword,  "oldPassword");
        Intrinsics.checkNotNullParameter(password,  "password");
        Intrinsics.checkNotNullParameter(passwordConfirmation,  "passwordConfirmation");
        this.oldPassword = oldPassword;
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
    }
}
