/*
 * Adapts the dao2 CompanyDao interface onto the dao-package CompanyDao, forwarding each call on
 * the calling thread with no extra logic.
 */
package com.solvinia.pathmile.data.repository;

import com.solvinia.pathmile.dao.CompanyDao;
import com.solvinia.pathmile.network.response.company.Company;

public final class CompanyRepositoryImpl implements com.solvinia.pathmile.dao2.CompanyDao {

    private CompanyDao companyDao;

    public CompanyRepositoryImpl(CompanyDao companyDao) {
        this.companyDao = companyDao;
    }


    @Override
    public void deleteAllCompanies() {

        companyDao.deleteAll();
    }

    @Override
    public void insertCompany(Company company) {

        companyDao.insert(company);
    }

    @Override
    public void updateCompany(Company company) {

        // Uses the same insert call as insertCompany, so how an existing company is treated
        // depends on that DAO method.
        companyDao.insert(company);
    }

    @Override
    public Company get(){

        return companyDao.get();
    }
}
