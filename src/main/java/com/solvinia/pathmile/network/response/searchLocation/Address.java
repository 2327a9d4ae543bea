/*
 * A Gson-mapped address whose city, country and name fields read JSON keys of the same names. A
 * key absent from the JSON leaves its field null. The setters let code overwrite any value after
 * parsing.
 */
package com.solvinia.pathmile.network.response.searchLocation;

import com.google.gson.annotations.SerializedName;

public final class Address {
    @SerializedName("city")
    private String city;
    @SerializedName("country")
    private String country;
    @SerializedName("name")
    private String name;

    public final String getCity() {
        return this.city;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getName() {
        return this.name;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
