/*
 * Declares the backend's HTTP endpoints as a Retrofit interface. A Retrofit instance generates the
 * implementation, and each method builds one request from its verb annotation, a relative path,
 * and any path segments, query parameters, JSON body or multipart parts. Paths resolve against
 * that instance's base URL, and bodies pass through its converters, so the instance needs an
 * RxJava call adapter for the Observable and Single methods. Those reactive methods send nothing
 * until subscribed, and each subscription sends a fresh request. Call methods need execute or
 * enqueue, and a Call runs once, so a retry needs clone.
 */
package com.solvinia.pathmile.network.endpoints;

import com.solvinia.pathmile.changepassword.ChangePasswordModel;
import com.solvinia.pathmile.network.model.CategoriseDrive;
import com.solvinia.pathmile.network.model.DriveDetection;
import com.solvinia.pathmile.network.requestBody.AskToClassifyDrives;
import com.solvinia.pathmile.network.requestBody.AssignRoleForInviteRequest;
import com.solvinia.pathmile.network.requestBody.AssignRoleForMemberRequest;
import com.solvinia.pathmile.network.requestBody.AssignVehicleToDrive;
import com.solvinia.pathmile.network.requestBody.CheckOldPasswordRequest;
import com.solvinia.pathmile.network.requestBody.DeactivateAccount;
import com.solvinia.pathmile.network.requestBody.DeleteInviteRequest;
import com.solvinia.pathmile.network.requestBody.DriveNote;
import com.solvinia.pathmile.network.requestBody.HasWorkingHour;
import com.solvinia.pathmile.network.requestBody.LoginRequest;
import com.solvinia.pathmile.network.requestBody.MemberMonthlyReport;
import com.solvinia.pathmile.network.requestBody.Metric;
import com.solvinia.pathmile.network.requestBody.ResendInviteRequest;
import com.solvinia.pathmile.network.requestBody.TimeZoneRequest;
import com.solvinia.pathmile.network.requestBody.TransferOwnershipRequest;
import com.solvinia.pathmile.network.requestBody.UpdateNameRequest;
import com.solvinia.pathmile.network.requestBody.UpdateSubCategoriesRequest;
import com.solvinia.pathmile.network.requestBody.UpdateUserProfileRequest;
import com.solvinia.pathmile.network.requestBody.UpdateWorkingHourRequest;
import com.solvinia.pathmile.network.requestBody.UserRegion;
import com.solvinia.pathmile.network.response.MessageResponse;
import com.solvinia.pathmile.network.response.company.Company;
import com.solvinia.pathmile.network.response.company.CompanyModel;
import com.solvinia.pathmile.network.response.dashboard.DashboardResponse;
import com.solvinia.pathmile.network.response.dashboard.memberReport.MemberReportResponse;
import com.solvinia.pathmile.network.response.deviceResponse.DeviceResponse;
import com.solvinia.pathmile.network.response.drive.Drive;
import com.solvinia.pathmile.network.response.drive.DriveRequest;
import com.solvinia.pathmile.network.response.drive.DrivesResponse;
import com.solvinia.pathmile.network.response.driveCategories.DriveCategoriesResponse;
import com.solvinia.pathmile.network.response.driveCategories.SubCategoriesItem;
import com.solvinia.pathmile.network.response.driveCategories.UpdateDriveSubCategoriesResponse;
import com.solvinia.pathmile.network.response.geocode.GeocodeResponse;
import com.solvinia.pathmile.network.response.init.InitResponse;
import com.solvinia.pathmile.network.response.init.UserSettings;
import com.solvinia.pathmile.network.response.labelResponse.LabelsResponse;
import com.solvinia.pathmile.network.response.login.LoginResponse;
import com.solvinia.pathmile.network.response.manageTeam.GetAllMembersResponse;
import com.solvinia.pathmile.network.response.markNewChanges.MarkNewChanges;
import com.solvinia.pathmile.network.response.mileageRates.MileageRatesResponse;
import com.solvinia.pathmile.network.response.notifications.Notifications;
import com.solvinia.pathmile.network.response.reports.ReportsResponse;
import com.solvinia.pathmile.network.response.routeService.RouteResponse;
import com.solvinia.pathmile.network.response.searchLocation.SearchLocationResponse;
import com.solvinia.pathmile.network.response.totalUncategorisedDrivesResponse.TotalUncategorisedResponse;
import com.solvinia.pathmile.network.response.userUpdateProfile.UserUpdateProfileResponse;
import com.solvinia.pathmile.network.response.vehicles.VehicleResponse;
import com.solvinia.pathmile.room.models.Vehicle;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import model.team.invite.api.dto.InviteRequest;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Region comments only group the methods; their order has no effect. Several paths (drives,
 * mark-new-changes, transfer-ownership, user-mileages-rates) are reached by more than one method,
 * told apart by verb or body type.
 */
public interface PathMileService {


    //region Token APIs
    @POST("login")
    Observable<LoginResponse> login(@Body LoginRequest userLoginRequest);

    /**
     * The email goes as a URL query parameter, not a body, so it is percent-encoded into the POST
     * URL; a null email drops the parameter entirely.
     */
    @POST("signup")
    Observable<MessageResponse> signUp(@Query("email") String email);

    /**
     * Same shape as signUp: a POST whose only input is the email query parameter.
     */
    @POST("email-for-reset")
    Observable<MessageResponse> resetPassword(@Query("email") String email
    );
    //endregion

    //region User APIs
    @GET("init")
    Single<InitResponse> init();

    /**
     * Returns a Call, so the caller chooses between a blocking execute and an enqueued callback,
     * unlike the reactive methods around it.
     */
    @POST("user-profile-update")
    Call<UserUpdateProfileResponse> updateUserProfile(@Body UpdateUserProfileRequest updateUserProfileRequest);

    @POST("update-timezone")
    Call<MessageResponse> updateTimeZone(@Body TimeZoneRequest timeZoneRequest);

    /**
     * Logout is a GET that takes no input and yields a single MessageResponse or an error.
     */
    @GET("logout")
    Single<MessageResponse> logOut();

    @Multipart
    @POST("upload-image")
    Single<String> uploadImage(@Part MultipartBody.Part file, @Part("image") RequestBody requestBody);

    /**
     * Reads the flags that updateMarkNewChanges writes; both use the same path and the same
     * MarkNewChanges type.
     */
    @GET("mark-new-changes")
    Single<MarkNewChanges> markNewChanges();

    /**
     * Posts a whole MarkNewChanges object and receives the server's version back as the single
     * emitted value.
     */
    @POST("mark-new-changes")
    Single<MarkNewChanges> updateMarkNewChanges(@Body MarkNewChanges session);

    /**
     * The body type is nested in CompanyModel, next to the CreateCompany type used by
     * createCompany.
     */
    @POST("user-remove-from-company")
    Single<MessageResponse> removeUserFromCompany(@Body CompanyModel.RemoveUserFromCompany removeUserFromCompany);

    @POST("metric")
    Observable<MessageResponse> updateMetric(@Body Metric metric);

    /**
     * The int id is placed into the path, so deleteDrive(42) sends DELETE drives/42.
     */
    @DELETE("drives/{id}")
    Call<MessageResponse> deleteDrive(@Path("id") int id);

    @POST("deactivate")
    Call<MessageResponse> deactivateAccount(@Body DeactivateAccount deactivateAccount);

    /**
     * The whole list is one body, serialized by the converter, so an empty list is still sent as a
     * request.
     */
    @POST("user-mileages-rates")
    Call<MessageResponse> updateMileageRates(@Body List<MileageRatesResponse> mileageRatesResponses);

    /**
     * Uses the same DeactivateAccount body as deactivateAccount and switchToPersonalAccount; only
     * the path differs.
     */
    @POST("deactivate-account")
    Observable<MessageResponse> deactivateCompanyAccount(@Body DeactivateAccount deactivateAccount);

    @POST("switch-account")
    Observable<MessageResponse> switchToPersonalAccount(@Body DeactivateAccount deactivateAccount);

    /**
     * POST performs the transfer; getAllAdmins sends a GET to the same path.
     */
    @POST("transfer-ownership")
    Observable<MessageResponse> transferOwnership(@Body TransferOwnershipRequest request);

    /**
     * The Observable emits the full member list once, then completes.
     */
    @GET("members")
    Observable<List<GetAllMembersResponse>> getAllMembers();

    /**
     * A GET on transfer-ownership that returns members in the same list type as getAllMembers.
     */
    @GET("transfer-ownership")
    Observable<List<GetAllMembersResponse>> getAllAdmins();
    //endregion

    //region Notifications


    @POST("drive-detection")
    Call<MessageResponse> enableDisableDriveDetection(@Body DriveDetection driveDetection);

    /**
     * Sends the Notifications object as a JSON body and returns only a message.
     */
    @POST("notifications")
    Call<MessageResponse> updateNotification(@Body Notifications notifications);

    /**
     * DeviceResponse is both the request body and the response type.
     */
    @POST("devices")
    Call<DeviceResponse> updateDevices(@Body DeviceResponse deviceResponse);
    //endregion

    //region Company
    @POST("companies")
    Single<Company> createCompany(@Body CompanyModel.CreateCompany createCompany);

    /**
     * companyId goes into the path; there is no body.
     */
    @DELETE("companies/{companyId}")
    Single<MessageResponse> removeCompany(@Path("companyId") int companyId);
    //endregion

    //region Work Places | Drives
    @POST("drives")
    Call<Drive> insertDrive(@Body Drive drive);

    /**
     * Needs both the path id and the full Drive body; nothing in this interface ties one to the
     * other.
     */
    @PUT("drives/{id}")
    Call<Drive> updateDrive(@Path("id") int ID, @Body Drive drive);

    /**
     * Same POST drives path as insertDrive, but with a DriveRequest body and response type, so the
     * JSON shape differs.
     */
    @POST("drives")
    Call<DriveRequest> insertDriveRequest(@Body DriveRequest driveRequest);

    /**
     * Manual drives go to their own path but share the Drive type with insertDrive.
     */
    @POST("manual-drives-create")
    Call<Drive> createManualDrive(@Body Drive drive);

    /**
     * A null date leaves out the query parameter, so the server gets filter-drive with no date.
     */
    @GET("filter-drive")
    Single<DrivesResponse> filterDrives(@Query("date") String date);

    @GET("get-more-info")
    Call<MessageResponse> getMoreInfo();

    /**
     * q carries the user's search text; the list arrives as one emission.
     */
    @GET("search-location")
    Observable<List<SearchLocationResponse>> searchLocation(@Query("q") String query);
    //endregion

    //region Vehicles
    @GET("vehicles")
    Single<VehicleResponse> vehicles();

    /**
     * Returns the created Vehicle, which is the same type the app also uses as a local model.
     */
    @POST("vehicles")
    Observable<Vehicle> addVehicle(@Body Vehicle vehicle);

    /**
     * The id goes into the path and the edited Vehicle is the body; the updated Vehicle comes
     * back.
     */
    @PUT("vehicles/{id}")
    Observable<Vehicle> editVehicle(@Path("id") int id, @Body Vehicle vehicle);

    /**
     * Removes a vehicle by path id and returns only a message.
     */
    @DELETE("vehicles/{id}")
    Observable<MessageResponse> deleteVehicle(@Path("id") int id);
    //endregion

    //region Labels
    @GET("labels")
    Single<LabelsResponse> getLabels();
    //endregion

    //region Categories
    @GET("drive-categories")
    Single<DriveCategoriesResponse> driveCategories();

    /**
     * Insert posts and returns the full SubCategoriesItem.
     */
    @POST("drive-sub-categories")
    Call<SubCategoriesItem> insertSubcategory(@Body SubCategoriesItem subCategory);

    /**
     * Update uses a separate request type and response type from insert.
     */
    @PUT("drive-sub-categories/{id}")
    Call<UpdateDriveSubCategoriesResponse> updateSubCategory(@Path("id") int id, @Body UpdateSubCategoriesRequest subCategory);

    /**
     * Deletes a subcategory by id and returns only a message.
     */
    @DELETE("drive-sub-categories/{id}")
    Call<MessageResponse> deleteSubCategory(@Path("id") int id);
    //endregion

    //region
    @GET("uncategorise-drives")
    Single<DrivesResponse> unCategorisedDrives(@Query("page") int page);

    /**
     * Path values are URL-encoded, so a month containing a slash becomes %2F inside one segment
     * rather than adding a segment.
     */
    @GET("total-uncategorise/{month}")
    Call<TotalUncategorisedResponse> getTotalUncategoriseDrives(@Path("month") String month);

    /**
     * page is a primitive int, so it is always sent; page 1 yields personal-drives?page=1.
     */
    @GET("personal-drives")
    Single<DrivesResponse> personalDrives(@Query("page") int page);

    /**
     * Same paging scheme as personalDrives and unCategorisedDrives, but for business drives.
     */
    @GET("business-drives")
    Single<DrivesResponse> businessDrives(@Query("page") int page);

    /**
     * The date fills the single path segment after dashboard.
     */
    @GET("dashboard/{date}")
    Single<DashboardResponse> dashboard(@Path("date") String date);

    /**
     * The CategoriseDrive body carries the categorisation; the reply is a single message.
     */
    @POST("categorise-drive")
    Single<MessageResponse> categoriseDrive(@Body CategoriseDrive data);

    /**
     * date and categoryId fill the path, page is always added, and a null last_drive_id is
     * omitted. For example, date d, category 3, page 2 and null gives drives/d/category/3?page=2.
     */
    @GET("drives/{date}/category/{categoryId}")
    Single<DrivesResponse> getDrivesByMonthAndCategory(@Path("date") String date, @Path("categoryId") int id, @Query("page") int page,
                                                           @Query("last_drive_id") Integer last_drive_id);
    //endregion

    //region Reports
    @GET("monthly-reports/{date}")
    Single<ReportsResponse> monthlyReports(@Path("date") String date);

    /**
     * Returns a Call rather than a Single, although it uses the same date path style as
     * monthlyReports.
     */
    @GET("generate-monthly-report/{date}")
    Call<MessageResponse> generateMonthlyReport(@Path("date") String date);

    /**
     * A GET for all members' reports that returns only a message, not report data.
     */
    @GET("all-members-monthly-reports/{date}")
    Single<MessageResponse> getAllMembersMonthlyReports(@Path("date") String date);

    /**
     * The per-member variant posts its parameters as a body instead of a path date.
     */
    @POST("member-monthly-reports")
    Single<MessageResponse> generateMemberMonthlyReport(@Body MemberMonthlyReport monthlyReport);

    /**
     * Asks through a POST body and returns the answer as a MessageResponse.
     */
    @POST("has-working-hour")
    Single<MessageResponse> hasWorkingHours(@Body HasWorkingHour hasWorkingHour);

    /**
     * GET counterpart of updateMileageRates on the same path; it returns the list that
     * updateMileageRates sends back.
     */
    @GET("user-mileages-rates")
    Single<List<MileageRatesResponse>> getMileageRates();

    /**
     * userId comes before date in the path, so userId 7 gives member/7/ followed by the encoded
     * date.
     */
    @GET("member/{userId}/{date}")
    Single<MemberReportResponse> getMemberReport(@Path("userId") int userId, @Path("date") String date);

    /**
     * Adds a page query to the same userId/date path scheme, under a load-more path.
     */
    @GET("load-more-drives-member/{userId}/{date}")
    Single<MemberReportResponse> loadMoreDrives(@Path("userId") int userId, @Path("date") String date, @Query("page") int page);

    /**
     * The company name change goes in an UpdateNameRequest body.
     */
    @POST("company-change-name")
    Observable<MessageResponse> changeCompanyName(@Body UpdateNameRequest updateNameRequest);
    //endregion

    //region Reset Password
    @POST("check-old-password")
    Observable<MessageResponse> checkOldPassword(@Body CheckOldPasswordRequest checkOldPasswordRequest);

    /**
     * Sent as a Single, while checkOldPassword returns an Observable, so callers chaining the two
     * must adapt one type.
     */
    @POST("change-password")
    Single<MessageResponse> changePassword(@Body ChangePasswordModel passwordModel);
    //endregion

    @GET("route")
    Call<RouteResponse> getPoint(@Query("start_point") String startPoint, @Query("end_point") String endPoint);

    //region Invitation
    @POST("invites")
    Single<MessageResponse> inviteMembers(@Body InviteRequest inviteRequest);

    /**
     * Changes the role of an existing member.
     */
    @POST("assign-role")
    Single<MessageResponse> assignRoleForMember(@Body AssignRoleForMemberRequest assignRoleForMemberRequest);

    /**
     * Resends an invite; the Observable emits one message.
     */
    @POST("resend-invite")
    Observable<MessageResponse> resendInvite(@Body ResendInviteRequest resendInviteRequest);

    /**
     * Sends an AskToClassifyDrives body and returns a message.
     */
    @POST("ask-to-classify-drives")
    Single<MessageResponse> askToClassifyDrives(@Body AskToClassifyDrives askToClassifyDrives);

    /**
     * Assigns a role to an invite through its own path and body type, separate from
     * assignRoleForMember.
     */
    @POST("invite-assign-role")
    Single<MessageResponse> invitedMembersAssignRole(@Body AssignRoleForInviteRequest assignRoleForInviteRequest);
    //endregion

    //region Routing
    @GET("location-address/{point}")
    Call<GeocodeResponse> getGeocode(@Path("point") String point);
    //endregion

    //region Assign Vehicle Drive
    @POST("add-vehicle")
    Call<MessageResponse> assignVehicleToDrive(@Body AssignVehicleToDrive assignVehicleToDrive);

    /**
     * Attaches a note to a drive; the DriveNote body carries its target.
     */
    @POST("add-note")
    Call<MessageResponse> addDriveNote(@Body DriveNote note);
    //endregion

    //region User Settings

    @PUT("user-settings/{id}")
    Call<UserSettings> updateUserSettings(@Path("id") long id, @Body UserSettings userSettings);

    /**
     * Returns UserSettings just like updateUserSettings, but takes only the working-hour request
     * and no id.
     */
    @POST("working-hours")
    Call<UserSettings> updateWorkingHours(@Body UpdateWorkingHourRequest updateWorkingHourRequest);

    /**
     * Deletion is sent as a GET with no parameters.
     */
    @GET("delete-image")
    Single<MessageResponse> deleteImage();

    //endregion


    // DELETE with a request body, which @DELETE does not allow
    @HTTP(hasBody = true, method = "DELETE", path = "delete-invite")
    Observable<MessageResponse> deleteInvite(@Body DeleteInviteRequest deleteInviteRequest);

    //region User Mileage Region
    @POST("user-regions")
    Call<MessageResponse> createRegion(@Body UserRegion userRegion);

    /**
     * Takes the same UserRegion body as createRegion, plus the region id in the path.
     */
    @PUT("user-regions/{id}")
    Call<MessageResponse> updateRegion(@Path("id") int id, @Body UserRegion userRegion);

    /**
     * Returns an Observable, whereas the create and update calls for regions return a Call.
     */
    @DELETE("user-regions/{id}")
    Observable<MessageResponse> deleteRegion(@Path("id") int id);
    //endregion

}
