/*
 * Display callbacks for a company screen: show a company, an empty state or an error message, and
 * toggle loading.
 */
package com.solvinia.pathmile.presenter.di;

import com.solvinia.pathmile.network.response.company.Company;

public interface PresenterView {

  void showCompany(Company company);

  void showEmptyState();

  void showError(String message);

  void setLoading(boolean loading);
}
