/*
 * Models a company that Gson reads from JSON, with every field non-nullable in Kotlin. Two helpers
 * build a new Company from a given one with either the metric or the name replaced.
 */
package com.solvinia.pathmile.network.response.company

import com.google.gson.annotations.SerializedName

data class Company(
    @SerializedName("id") val id: Int,
    @SerializedName("deleted") val deleted: Boolean,
    @SerializedName("user_id") val userId: Int,
    @SerializedName("name") val name: String,
    @SerializedName("type") val type: String,
    @SerializedName("metric") val metric: String
){
    /**
     * Every value is read from the company argument, not from the receiver. All fields carry over
     * unchanged except metric, which takes the passed value.
     */
    fun changeCompanyMetric(metric: String, company: Company): Company {
        return Company(
            id = company.id,
            deleted = company.deleted,
            userId = company.userId,
            name = company.name,
            type = company.type,
            metric = metric
        )
    }
    /**
     * Works like changeCompanyMetric: id, deleted, userId, type and metric come from the company
     * argument, and only name is replaced.
     */
    fun changeCompanyName(name: String, company: Company): Company {
        return Company(
            id = company.id,
            deleted = company.deleted,
            userId = company.userId,
            name = name,
            type = company.type,
            metric = company.metric
        )
    }
}
