/*
 * Stores company records: insert and update through EntityWriter, read one company, and delete
 * all.
 */
package com.solvinia.pathmile.dao;

import com.solvinia.pathmile.network.response.company.Company;

public interface CompanyDao extends EntityWriter<Company> {

    /* Query operations */
    Company get();

    void deleteAll();
}
