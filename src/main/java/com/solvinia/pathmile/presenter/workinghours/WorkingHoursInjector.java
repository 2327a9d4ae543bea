/*
 * Static setters that inject three dependencies into a WorkingHoursFragment by assigning its
 * fields directly. None checks for null, and a repeat call overwrites the earlier value.
 * setWorkingHoursListener stores a MarkNewChangesDao into markNewChangesRepository, and
 * setPresenterCallback stores a UserSettingsDao into userSettingsRepository.
 */
package com.solvinia.pathmile.presenter.workinghours;

import com.solvinia.pathmile.dao2.MarkNewChangesDao;
import com.solvinia.pathmile.dao2.UserSettingsDao;
import com.solvinia.pathmile.network.interfaces.IWorkingHoursRepository;

public final class WorkingHoursInjector {

  public static void setWorkingHoursListener(WorkingHoursFragment workingHoursFragment, MarkNewChangesDao markNewChangesRepository) {
    workingHoursFragment.markNewChangesRepository = markNewChangesRepository;
  }

  public static void setPresenterCallback(WorkingHoursFragment workingHoursFragment, UserSettingsDao userSettingsDao) {
    workingHoursFragment.userSettingsRepository = userSettingsDao;
  }

  public static void setWorkingHoursRepository(WorkingHoursFragment workingHoursFragment, IWorkingHoursRepository workingHoursRepository) {
    workingHoursFragment.workingHoursRepository = workingHoursRepository;
  }
}
