/*
 * With no @SerializedName, Gson writes this mutable string under its property name, metric.
 */
package com.solvinia.pathmile.network.requestBody

data class Metric(var metric: String)
