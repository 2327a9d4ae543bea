/*
 * Declares insert, update, keyless fetch and delete-all calls for stored Company records.
 */
package com.solvinia.pathmile.dao2;

import com.solvinia.pathmile.network.response.company.Company;

public interface CompanyDao {
    void insertCompany(Company company);

    void updateCompany(Company company);

    Company get();

    void deleteAllCompanies();
}
