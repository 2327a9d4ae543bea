/*
 * Immutable value handed from the members list to its callback: the member's id, the row's type
 * string and the row's adapter position. Equality and the hash both cover all three fields, so two
 * actions match only when every field matches.
 */
package com.solvinia.pathmile.manageteam.adapter;

import kotlin.jvm.internal.Intrinsics;

public final class MemberAction {
    private final int memberId;
    private final String type;
    private final int adapterPosition;

    public final int getMemberId() {
        return this.memberId;
    }

    public final String getType() {
        return this.type;
    }

    public final int getAdapterPosition() {
        return this.adapterPosition;
    }

    public MemberAction(int memberId, String type, int adapterPosition) {
        super();
        // A null type is rejected here with an exception, so every instance carries a non-null
        // type.
        Intrinsics.checkNotNullParameter(type, "type");
        this.memberId = memberId;
        this.type = type;
        this.adapterPosition = adapterPosition;
    }

    public String toString() {
        return "ManageTeamAdapterCallback(memberId=" + this.memberId + ", type=" + this.type + ", adapterPosition=" + this.adapterPosition + ")";
    }

    public int hashCode() {
        int result = this.memberId * 31;
        String type = this.type;
        // The hash folds the fields in order. For example, memberId 2, a type hash h and position
        // 5 give (2*31 + h)*31 + 5.
        return (result + (type != null ? type.hashCode() : 0)) * 31 + this.adapterPosition;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof MemberAction) {
                MemberAction other = (MemberAction)o;
                if (this.memberId == other.memberId && Intrinsics.areEqual(this.type, other.type) && this.adapterPosition == other.adapterPosition) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
