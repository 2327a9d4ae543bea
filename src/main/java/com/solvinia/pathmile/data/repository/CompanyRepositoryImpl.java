package com.solvinia.pathmile.data.repository;

import com.solvinia.pathmile.data.dao.CompanyDao;
import com.solvinia.pathmile.data.source.CompanyRepository;
import com.solvinia.pathmile.network.response.company.Company;

/**
 * Repository for the single stored Company record; every call goes straight to CompanyDao on the
 * caller's thread.
 */
public final class CompanyRepositoryImpl implements CompanyRepository {

    private CompanyDao companyDao;

    public CompanyRepositoryImpl(CompanyDao companyDao) {
        this.companyDao = companyDao;
    }


    @Override
    public void deleteAllCompanies() {

        companyDao.deleteAllCompanies();
    }

    @Override
    public void insertCompany(Company company) {

        companyDao.update(company);
    }

    @Override
    public void updateCompany(Company company) {

        companyDao.insert(company);
    }

    /**
     * Returns whatever CompanyDao.get yields.
     */
    @Override
    public Company get(){

        return companyDao.get();
    }
}
