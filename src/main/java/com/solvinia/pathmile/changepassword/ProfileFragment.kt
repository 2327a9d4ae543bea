/*
 * Shows the signed-in user's settings screen and lets the user edit it: name and initials, email,
 * avatar, a change-password entry and account deactivation. onCreateView inflates the layout. When
 * offline, it hides the profile widgets behind a retry panel and calls bindViews only once a retry
 * finds a connection. bindViews loads the stored user on a background thread, fills the fields and
 * wires the click and editor listeners. Avatar changes run through showImagePickerDialog, a camera
 * or gallery activity, onActivityResult and uploadProfileImage. Rx subscriptions share one
 * CompositeDisposable that onDestroy clears, and the lateinit dependencies must be injected in
 * onAttach before any view code runs.
 */
package com.solvinia.pathmile.changepassword

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.ViewIds
import com.solvinia.pathmile.bus.BooleanHolderC
import com.solvinia.pathmile.dao2.CompanyDao
import com.solvinia.pathmile.dao2.DrivingStatusDao
import com.solvinia.pathmile.dao2.UserDao
import com.solvinia.pathmile.drive.dialog.PasswordConfirmationDialog
import com.solvinia.pathmile.extensions.enqueueSafely
import com.solvinia.pathmile.extensions.setGone
import com.solvinia.pathmile.extensions.setVisible
import com.solvinia.pathmile.extensions.subscribeSafelyObservable
import com.solvinia.pathmile.location.geofencing.FenceRegistrar
import com.solvinia.pathmile.location.geofencing.LocationFenceManager
import com.solvinia.pathmile.modules.GlideApp
import com.solvinia.pathmile.network.endpoints.PathMileService
import com.solvinia.pathmile.network.requestBody.DeactivateAccount
import com.solvinia.pathmile.network.requestBody.UpdateUserProfileRequest
import com.solvinia.pathmile.network.response.MessageResponse
import com.solvinia.pathmile.network.response.User
import com.solvinia.pathmile.receivers.ConnectivityReceiver
import com.solvinia.pathmile.shared.helpers.DrawableHelper
import com.solvinia.pathmile.shared.helpers.ImageHelper
import com.solvinia.pathmile.shared.helpers.UiHelper
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.KeyboardHelper
import com.solvinia.pathmile.walkthroughs.walkThrough.WalkThroughActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Settings screen fragment; every view helper here dereferences view or mContext with !!, so
 * callbacks that fire after detach or view destruction must guard with isAdded or view checks
 * first.
 */
class ProfileFragment : Fragment() {

    /**
     * Assigned in onAttach; all the mContext!! calls below assume the fragment is attached.
     */
    private var mContext: Context? = null
    /**
     * These dependencies are filled by the app component's inject call in onAttach; reading one
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var retrofit: Retrofit
    lateinit var userRepository: UserDao
    lateinit var pathMileRepository: DrivingStatusDao
    lateinit var companyRepository: CompanyDao
    lateinit var service: PathMileService
    lateinit var geoFenceRepository: LocationFenceManager
    /**
     * Bound in onCreateView rather than bindViews, so it exists even when the offline branch
     * delays bindViews.
     */
    private lateinit var txtNameInitials: TextView
    /**
     * Stays null until the background load in bindViews assigns it; the name editor checks it
     * before editing.
     */
    private var user: User? = null
    private lateinit var resetPasswordLayout: View
    private lateinit var profileImage: ImageView
    private lateinit var txtDeactivateAccount: TextView
    /**
     * Assigned only when "Take Photo" is chosen; the camera branch of uploadProfileImage reads it,
     * so that branch needs the dialog to have run first.
     */
    private lateinit var imageUri: Uri
    lateinit var values: ContentValues
    private lateinit var imageProgressBar: ProgressBar
    private val disposables = CompositeDisposable()
    /**
     * Gates the saved snackbar to at most one showing per resume: observeEvents clears it after
     * showing, and onResume sets it back to true.
     */
    private var shouldRefresh: Boolean = true


    companion object {
        /**
         * Puts the given string under the "item" key; nothing in this fragment reads that argument
         * back.
         */
        fun newInstance(item: String): ProfileFragment {
            val bundle: Bundle = Bundle()
            bundle.putString("item", item)
            val fragment: ProfileFragment = ProfileFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun showProgressBar() {
        // Needs a live view, since view!! throws after onDestroyView.
        view!!.findViewById<ProgressBar>(ViewIds.progressBar).setVisible()
    }

    private fun showSavedSnackbar() {

        // The lambda looks up the view when it runs, 500 ms later, not when it is posted.
        Handler(Looper.getMainLooper()).postDelayed({
            UiHelper.showSnackbar(this.view!!.findViewById<CoordinatorLayout>(ViewIds.snackBarLayout),
                "Changes saved successfully!")
        }, 500L)
    }

    /**
     * Decodes the picked or captured image, fixes its orientation, scales it, saves it locally and
     * uploads it as multipart. The same processed bitmap is used for the upload bytes, the local
     * save and the final display, so all three match.
     */
    private fun uploadProfileImage(isFromCamera: Boolean, data: Intent?) {
        var bitMapImage: Bitmap?
        var selectedImage: Uri? = null

        try {
            if (isFromCamera) {
                // The camera writes to the MediaStore URI passed as EXTRA_OUTPUT, so this branch
                // reads imageUri and ignores the result intent.
                bitMapImage = MediaStore.Images.Media.getBitmap(mContext!!.contentResolver, imageUri)
                bitMapImage =
                    ImageHelper.correctImageOrientation(mContext!!, bitMapImage!!, imageUri)
                bitMapImage = ImageHelper.scaleBitmap(bitMapImage!!, 250)
            } else {
                // onActivityResult already filters out null data for the gallery request, so this
                // guard only matters for other callers.
                if (data == null) {
                    return
                }
                selectedImage = data.data
                bitMapImage =
                    MediaStore.Images.Media.getBitmap(mContext!!.contentResolver, selectedImage)
                bitMapImage = ImageHelper.correctImageOrientation(mContext!!,
                    bitMapImage!!,
                    selectedImage!!)
                bitMapImage = ImageHelper.scaleBitmap(bitMapImage!!, 250)
            }

            val profileImageBytes: ByteArray = ImageHelper.bitmapToPngBytes(mContext!!,
                bitMapImage!!)


            // The multipart field is named "image" and carries a fixed file name, whatever image
            // the user picked.
            val body = MultipartBody.Part.createFormData("image",
                "profile_image.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), profileImageBytes))


            val title = RequestBody.create(MediaType.parse("image/jpeg"), "profileimage")

            // saveProfileImage returns a nullable pair. When it returns one, its first element is
            // passed to deleteUserById before the upload starts.
            val savedImage: Pair<String, Bitmap>? =
                ImageHelper.saveProfileImage(mContext!!, bitMapImage)
            if (savedImage != null) {
                userRepository.deleteUserById(savedImage.first)
            }

            // Added to disposables so that onDestroy drops the subscription. Both callbacks hide
            // the spinner and the initials, but only success draws the new bitmap, so on error the
            // view keeps whatever image it had.
            disposables.add(subscribeSafelyObservable(service.uploadImage(body,
                title),
                onSuccess = {

                    imageProgressBar.visibility = View.GONE
                    txtNameInitials.visibility = View.GONE
                    DrawableHelper.loadImageIntoView(mContext!!, bitMapImage, profileImage)
                },
                onError = {
                    txtNameInitials.visibility = View.GONE
                    imageProgressBar.visibility = View.GONE
                })
            )


        } catch (e: Exception) {
            // Covers decode, orientation and save failures as well as an unset imageUri; these are
            // recorded, not shown to the user.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Checks connectivity before opening the dialog. The password typed into the dialog is sent in
     * a DeactivateAccount body, and a successful reply ends in logout.
     */
    private fun confirmDeactivateAccount() {
        if (ConnectivityReceiver.isOnline()) {

            PasswordConfirmationDialog(
                mContext!!,
                "Delete Account",
                "Are you sure you want to deactivate your account?\nAll data will be removed and this action cannot be undone.",
                "Cancel", "Delete",
                R.color.orange,
                { currentPassword ->
                    showProgressBar()
                    // Retrofit delivers enqueue callbacks on the Android main thread, so the view
                    // work inside them can run directly.
                    service.deactivateAccount(DeactivateAccount(currentPassword))
                        .enqueue(object : Callback<MessageResponse> {
                            override fun onFailure(
                                call: Call<MessageResponse>,
                                t: Throwable,
                            ) {
                                // The reply can arrive after the fragment is removed; without this
                                // guard dismissProgressBar's view!! would throw.
                                if (!isAdded || view == null) {
                                    return
                                }

                                dismissProgressBar()
                                Toast.makeText(mContext!!,
                                    context!!.getString(R.string.error_occurred),
                                    Toast.LENGTH_SHORT).show()

                                // Only HttpException failures are reported; any other failure just
                                // shows the toast.
                                if (t is HttpException) {
                                    FirebaseCrashlytics.getInstance().recordException(t)
                                }
                            }

                            override fun onResponse(
                                call: Call<MessageResponse>,
                                response: Response<MessageResponse>,
                            ) {
                                if (!isAdded || view == null) {
                                    return
                                }
                                dismissProgressBar()

                                // A 2xx reply with a body shows the server message and logs out. A
                                // 2xx reply with a null body only hides the spinner.
                                if (response.isSuccessful) {
                                    if (response.body() != null) {

                                        Toast.makeText(getContext(),
                                            response.body()!!.message,
                                            Toast.LENGTH_SHORT).show()
                                        logout()
                                    }
                                } else {
                                    // A non-2xx reply gets the generic error toast and the user
                                    // stays signed in.
                                    Toast.makeText(mContext!!,
                                        context!!.getString(R.string.error_occurred),
                                        Toast.LENGTH_SHORT).show()
                                }
                            }
                        })
                }).show()
        } else {
            UiHelper.showNoInternetMessage(mContext!!)
        }
    }

    private fun dismissProgressBar() {
        // Like showProgressBar, this requires the view to still exist.
        view!!.findViewById<ProgressBar>(ViewIds.progressBar).setGone()
    }


    private fun observeEvents() {
        // Subscribes to the app-wide bus and delivers events on the main thread.
        // distinctUntilChanged drops an event equal to the one just before it. onCreateView calls
        // this on each view creation, adding one more subscription to the same disposables each
        // time.
        disposables.add(App.getInstance()
            .bus
            .toObservable()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe {

                // Only a BooleanHolderC with flag true counts. For example, two such events before
                // the next onResume give a single snackbar, because shouldRefresh is cleared after
                // the first.
                if (it is BooleanHolderC && shouldRefresh && it.flag) {
                    showSavedSnackbar()

                    shouldRefresh = false
                }
            })
    }

    /**
     * Binds the remaining views, loads the user and avatar off the main thread, and wires the
     * avatar, reset-password, deactivate and name-edit listeners.
     */
    private fun bindViews(b: View) {


        imageProgressBar = b.findViewById(ViewIds.imageProgressBar)
        profileImage = b.findViewById(ViewIds.profileImage)
        resetPasswordLayout = b.findViewById<ConstraintLayout>(ViewIds.resetPasswordLayout)
        txtDeactivateAccount = b.findViewById(ViewIds.txtDeactivateAccount)

        // The DAO read and the storage bitmap read run on a background thread; the uiThread block
        // below posts the results back to update views.
        doAsync {
            user = userRepository.user

            var bitmap: Bitmap?

            if(user!!.avatarName != null){
                bitmap = ImageHelper.loadBitmapFromStorage(mContext!!,user!!.avatarName!!)
            }else{
                bitmap = null
            }


            uiThread {

                b.findViewById<EditText>(ViewIds.editTextUsername).setText(user!!.name)
                b.findViewById<TextView>(ViewIds.txtEmail).text = user!!.email

                if (user != null) {
                    b.findViewById<TextView>(ViewIds.txtNameInitials).text = user!!.initials
                }
                // A locally stored bitmap is preferred; only when none exists does loadAvatarImage
                // fetch user.avatar through Glide.
                if (bitmap != null) {

                    DrawableHelper.loadImageIntoView(mContext!!, bitmap, profileImage)
                    imageProgressBar.visibility = View.GONE

                } else {

                    loadAvatarImage(b, user!!)
                }


            }


        }

        // Request code 101 is matched in onRequestPermissionsResult, which opens the picker only
        // when both permissions are granted.
        profileImage.setOnClickListener(View.OnClickListener { v ->

            if(KeyboardHelper.hasPermissions(mContext!!)){
                showImagePickerDialog()
            }else{
                requestPermissions(arrayOf(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    101) }

        })

        resetPasswordLayout.setOnClickListener(View.OnClickListener { showChangePasswordFragment() })

        // Deactivation is offered only when companyRepository.get() returns null; otherwise the
        // link is hidden and gets no listener.
        if (companyRepository.get() == null) {
            txtDeactivateAccount.setOnClickListener(View.OnClickListener { confirmDeactivateAccount() })
        } else {
            txtDeactivateAccount.setGone()
        }

        // Acts only on the IME Done or Send actions; other actions fall through to the false
        // return.
        b.findViewById<EditText>(ViewIds.editTextUsername).setOnEditorActionListener(OnEditorActionListener setOnEditorActionListener@{ v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                if (user != null) {
                    // Runs only for a trimmed, non-empty name that differs from the stored one.
                    // For example, "  Ann  " against a stored "Ann" changes nothing.
                    if (b.findViewById<EditText>(ViewIds.editTextUsername).text.trim().isNotEmpty() && b.findViewById<EditText>(ViewIds.editTextUsername).text.toString()
                            .trim() != user!!.name
                    ) {
                        user!!.name = b.findViewById<EditText>(ViewIds.editTextUsername).text.toString().trim( )
                        // Initials are the uppercased first letters of up to two non-empty
                        // space-separated words. For example, "mary  ann lee" splits into "mary",
                        // "", "ann", "lee", giving "MA".
                        val splits = user!!.name!!.split(" ")
                        val sb = StringBuilder()
                        for (split in splits) {
                            // consecutive spaces produce empty parts that have no initial
                            if (sb.length < 2 && split.isNotEmpty()) {
                                sb.append(split.substring(0, 1)
                                    .uppercase())
                            }
                        }
                        b.findViewById<TextView>(ViewIds.txtNameInitials)
                            .text = sb.toString()

                        user!!.initials = sb.toString()


                        // The user is saved locally first. The server update is then sent from the
                        // main thread, re-reading the trimmed text from the field.
                        doAsync {
                            userRepository.insertUser(user!!)
                            uiThread {


                                enqueueSafely(
                                    service.updateUserProfile(UpdateUserProfileRequest(b.findViewById<EditText>(
                                        ViewIds.editTextUsername).text.toString().trim( ))),
                                    success = {
                                        Toast.makeText(mContext!!,
                                            it.message!!,
                                            Toast.LENGTH_SHORT).show()
                                    },
                                    error = {



                                    })

                            }

                        }
                    }
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default IME handling
            // still runs.
            false
        })
    }


    /**
     * Fetches the avatar URL with Glide. On success the decoded bitmap is cached locally; on
     * failure the initials are shown instead.
     */
    private fun loadAvatarImage(b: View, user: User) {
        try {
            // Ensures the model handed to Glide is never null.
            if (user.avatar == null) {
                user.avatar = ""
            }


            // Uses a 10 second timeout, full disk caching with the memory cache skipped, and a
            // center crop followed by a circle crop, with the circle background as placeholder.
            GlideApp.with(mContext!!)
                .load(user.avatar)
                .centerCrop()
                .apply(RequestOptions.circleCropTransform())
                .timeout(10000)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .placeholder(R.drawable.profile_circle_background)
                .listener(object : RequestListener<Drawable> {

                    // Shows the initials in place of a picture. Returning false lets Glide still
                    // finish its own failure handling on the target.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        b.findViewById<TextView>(ViewIds.txtNameInitials).visibility = View.VISIBLE
                        b.findViewById<TextView>(ViewIds.txtNameInitials).text = user.initials
                        imageProgressBar.visibility = View.GONE

                        return false
                    }

                    // Returning false lets Glide still set the drawable into profileImage after
                    // this listener runs.
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {

                        // A failed cast or save is swallowed so the displayed image is unaffected.
                        try {
                            imageProgressBar.visibility = View.GONE
                            val bitmap = (resource as BitmapDrawable).bitmap
                            if (bitmap != null) {

                                // The local copy is replaced: deleteUserById is called with
                                // "profile-image" before the new bitmap is saved.
                                userRepository.deleteUserById("profile-image")
                                ImageHelper.saveProfileImage(mContext!!, bitmap)

                            }
                        } catch (e: Exception) {

                        }
                        return false
                    }
                })
                .into(profileImage)

        } catch (e: Exception) {
          FirebaseCrashlytics.getInstance().recordException(e)
        }
    }


    /**
     * Connectivity is checked first, because every option ends in a server call. Options are
     * matched by their label text, so renaming a label means updating the matching branch too.
     */
    private fun showImagePickerDialog() {
        try {



            if (!ConnectivityReceiver.isOnline()) {
                UiHelper.showSnackbar(this.view!!, "No internet connection. Please try again later.")
                return
            }
            val options = arrayOf<CharSequence>(
                "Take Photo",
                "Choose From Gallery",
                "Remove Picture",
                "Cancel")
            val builder = AlertDialog.Builder(
                activity!!)

            builder.setTitle("Select Option")
            builder.setItems(options) { dialog, item ->
                if (options[item] == "Take Photo") {
                    dialog.dismiss()
                    // Inserts an empty MediaStore row to get a URI for the camera app to write
                    // into. The result comes back in onActivityResult under request code 2.
                    values = ContentValues( )
                    imageUri = mContext!!.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values)!!
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                    startActivityForResult(intent, 2)
                } else if (options[item] == "Choose From Gallery") {
                    dialog.dismiss()
                    val intent = Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    )
                    // The gallery pick returns under request code 1.
                    startActivityForResult(intent, 1)
                } else if (options[item] == "Remove Picture") {

                    dialog.dismiss()
                    deleteImageRequest()

                } else if (options[item] == "Cancel") {
                    dialog.dismiss()
                }
            }
            builder.show()
        } catch (e: Exception) {
           // Any failure while building or showing the dialog, including a failed MediaStore
           // insert inside an option, is recorded and reported with this snackbar.
           FirebaseCrashlytics.getInstance().recordException(e)
            UiHelper.showSnackbar(this.view!!, "Camera Permission error")
        }
    }

    private fun deleteImageRequest() {
        // The local call runs before the server request. On success the placeholder drawable
        // replaces the photo and the initials reappear; the error callback does nothing.
        userRepository.deleteUserById("")
        disposables.add(subscribeSafelyObservable(service.deleteImage(), {





            profileImage.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.profile_circle_background))


            txtNameInitials.setVisible()

        }, { }))
    }


    private fun showChangePasswordFragment() {
        // Replaces the content of fragment_frame and adds the transaction to the back stack, so
        // Back returns here.
        val profileFragment: Fragment =
            ChangePasswordFragment.newInstance("ChangePasswordFragment")
        UiHelper.showFragment(activity!!.supportFragmentManager,
            R.id.fragment_frame,
            profileFragment,
            "ChangePasswordFragment",
            true)

    }

    /**
     * Clears the signed-in state in order: repository logout, keyboard, geofences, fence
     * registrations, then the stored token. The walkthrough is then started with CLEAR_TASK plus
     * NEW_TASK, which discards the current task's activities.
     */
    fun logout() {
        pathMileRepository.logOut()

        KeyboardHelper.hideKeyboard()

        geoFenceRepository.removeGeofences { }


        FenceRegistrar.unregisterFences(mContext!!)

        AppPreferences.token = ""
        val intent = Intent(getContext(), WalkThroughActivity::class.java)

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Routes picker results to uploadProfileImage and shows the image spinner first.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera result is used only with RESULT_OK, since its data is read from imageUri.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    imageProgressBar.visibility = View.VISIBLE
                    uploadProfileImage(true, data)
                } catch (e: Exception) {
                   FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        } else if (requestCode == 1 && data != null) {
            try {
                imageProgressBar.visibility = View.VISIBLE
                uploadProfileImage(false, data)
            } catch (e: Exception) {
               FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }


    /**
     * Injection happens here, before onCreateView, so the lateinit repositories are ready when
     * bindViews runs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        mContext = context

        (activity!!.application as App).getAppComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        // Inflate the layout for this fragment
        val v: View = inflater.inflate(R.layout.fragment_profile, container, false
        )

        txtNameInitials = v.findViewById(ViewIds.txtNameInitials)
        (v.findViewById<View>(ViewIds.appBar)).findViewById<TextView>(R.id.txtAppBarTitle).text =
            "User Settings"

        (v.findViewById<View>(ViewIds.appBar)).findViewById<ImageView>(R.id.imgBack)
            .setOnClickListener {
                activity!!.supportFragmentManager.popBackStack()
            }


        // When offline, the profile widgets are hidden and bindViews is deferred until a retry
        // finds a connection.
        if (!ConnectivityReceiver.isOnline()) {


            v.findViewById<View>(ViewIds.noInternetLayout).visibility = View.VISIBLE
            v.findViewById<ImageView>(ViewIds.profileImage).visibility = View.GONE
            v.findViewById<TextView>(ViewIds.txtEditImage).visibility = View.GONE
            v.findViewById<View>(ViewIds.view10).visibility = View.GONE
            v.findViewById<ConstraintLayout>(ViewIds.constraintLayout4).visibility = View.GONE
            v.findViewById<TextView>(ViewIds.txtDeactivateAccount).visibility = View.GONE
            v.findViewById<ProgressBar>(ViewIds.imageProgressBar).visibility = View.GONE

            val retryButton = (v.findViewById(ViewIds.noInternetLayout) as View).findViewById<Button>(
                R.id.btnRetry
            )
            // If still offline, the spinner stays and the button is disabled for 3000 ms before
            // both reset. If online, the hidden views are restored and bindViews runs once.
            retryButton.setOnClickListener {

                v.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
                retryButton.isEnabled = false;
                if (!ConnectivityReceiver.isOnline()) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        v.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                        retryButton.isEnabled = true;
                    }, 3000L)
                } else {
                    // SUCCESS - HIDE ERROR VIEW
                    (v.findViewById<View>(ViewIds.noInternetLayout)) .visibility =
                        View.GONE
                    v.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                    v.findViewById<ImageView>(ViewIds.profileImage).visibility = View.VISIBLE
                    v.findViewById<TextView>(ViewIds.txtEditImage).visibility = View.VISIBLE
                    v.findViewById<View>(ViewIds.view10).visibility = View.VISIBLE
                    v.findViewById<ConstraintLayout>(ViewIds.constraintLayout4).visibility =
                        View.VISIBLE
                    bindViews(v)
                }
            }
        } else {

            // show the regular view with pulled data
            bindViews(v)

        }
        // Runs on both branches, so the saved snackbar can show even before bindViews has run.
        observeEvents()
        return v
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposing here also cancels an in-flight image upload or delete subscription.
        disposables.clear()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results come in request order: camera first, then write storage.
        if (requestCode == 101 && grantResults.size >= 2) {
            val cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED
            val writeExternalStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED
            if (cameraPermission && writeExternalStoragePermission) {
                showImagePickerDialog()
            }
        }
    }


    override fun onResume() {
        super.onResume()
       // Re-arms the saved snackbar for the next flagged bus event.
       shouldRefresh = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
