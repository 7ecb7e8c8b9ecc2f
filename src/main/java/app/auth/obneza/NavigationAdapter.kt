/*
 * Builds and binds a fixed-order navigation list for a RecyclerView: a header with a user spinner,
 * section titles, clickable content rows and a version footer. buildItems runs once while the
 * adapter is constructed, so the row set, including whether a fingerprint row exists, stays fixed
 * for the adapter's lifetime. getItemViewType hands each NavItem's type to onCreateViewHolder,
 * which picks one of four holder classes, and onBindViewHolder passes the item to that holder's
 * bind. The holders are inner classes, so they read the adapter's context and the three listeners
 * the host sets through the setters; an unset listener makes its action do nothing.
 */
package app.auth.obneza

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import app.credentials.Credentials
import android.support.v4.content.ContextCompat
import com.dorsadex.myonespan.R
import com.dorsadex.portal.utils.ActivityUtils
import com.dorsadex.portal.utils.PortalSettings

class NavigationAdapter(val context: Context) : RecyclerView.Adapter<NavigationAdapter.NavViewHolder>() {

    interface ItemClickListener {
        fun onItemClick(id: Int)
    }

    interface VersionListener {
        fun onVersionClick()
    }

    interface UsersListener {
        /**
         * When this returns null, the header leaves the spinner's adapter, enabled state and
         * background as they were.
         */
        val users: ArrayList<Credentials>?
        fun onUserSelected(username: String?)
    }

    /**
     * Built during construction, so the context passed in must already answer the fingerprint
     * check at this point.
     */
    private val items: List<NavItem> = buildItems()

    private var itemListener: ItemClickListener? = null
    private var versionListener: VersionListener? = null
    private var usersListener: UsersListener? = null

    fun setItemListener(itemListener: ItemClickListener) {
        this.itemListener = itemListener
    }

    fun setUsersListener(usersListener: UsersListener) {
        this.usersListener = usersListener
    }

    fun setVersionListener(versionListener: VersionListener) {
        this.versionListener = versionListener
    }

    /**
     * The order here is the on-screen order, for example 11 rows when fingerprint is available
     * (header, 3 sections, 6 content rows, footer) and 10 when it is not.
     */
    private fun buildItems(): List<NavItem> {
        val items = mutableListOf<NavItem>()
        items.add(NavItem(true)) //header
        items.add(NavItem(R.string.drawer_obneza_title))
        // The last constructor argument is read by ContentViewHolder: false keeps the row always
        // clickable, true makes it clickable only while an activated login exists.
        items.add(NavItem(R.id.add_user, R.string.drawer_add_user, R.drawable.ic_user_plus, false))
        items.add(NavItem(R.id.obneza_info, R.string.drawer_obneza_data, R.drawable.ic_layout, true))
        items.add(NavItem(R.string.drawer_settings))
        items.add(NavItem(R.id.settings_change_pin, R.string.drawer_change_pin, R.drawable.ic_change_pin, true))
        //if fingerprint is not supported do not add 'manage fingerprint' postion
        if (ActivityUtils.isFingerprintAvailable(context)) {
            items.add(NavItem(R.id.settings_manage_fingerprint, R.string.drawer_manage_fingerprint_enable, R.drawable.ic_fingerprint, true))
        }
        items.add(NavItem(R.id.settings_delete, R.string.drawer_delete_obneza, R.drawable.ic_trash, true))
        items.add(NavItem(R.string.drawer_about))
        items.add(NavItem(R.id.about_contact_us, R.string.drawer_contact_us, R.drawable.ic_phone_call, false))
        // footer
        items.add(NavItem(false))
        return items
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: NavViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * The value returned here arrives as viewType in onCreateViewHolder, so it must be one of the
     * four companion constants.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavViewHolder {
        return when (viewType) {
            HEADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_nav_header, parent, false)
                HeaderViewHolder(view)
            }
            SECTION -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_nav_section, parent, false)
                SectionViewHolder(view)
            }
            CONTENT -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_nav_content, parent, false)
                ContentViewHolder(view)
            }
            FOOTER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_nav_footer, parent, false)
                FooterViewHolder(view)
            }
            else -> {
                // Reached only if a NavItem carries a type outside HEADER, SECTION, CONTENT and
                // FOOTER.
                throw IllegalStateException("${NavigationAdapter::class.java.simpleName}: unexpected viewType (= $viewType)")
            }
        }
    }

    abstract inner class NavViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun bind(item: NavItem)
    }

    inner class HeaderViewHolder(itemView: View) : NavViewHolder(itemView) {
        /**
         * Holds the spinner's original background while it is hidden for a single user, so a later
         * bind with two or more users can put it back.
         */
        private var savedBackground: Drawable? = null
        private var userSpinner: Spinner? = itemView.findViewById(R.id.spinner_select_user)

        override fun bind(item: NavItem) {
            // The listener is assigned before the adapter and selection are set, so a selection
            // event fired by setSelection below also goes through the comparison in
            // onItemSelected.
            userSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    val selected = (parent.getItemAtPosition(position) as Username).user
                    val context = itemView.context

                    // Writing and notifying only on a change keeps rebinds that reselect the
                    // current user from saving it again or calling onUserSelected.
                    if (PortalSettings.getActivatedLogin(context) != selected) {
                        PortalSettings.putString(context, "ACTIVATED_LOGIN", selected)
                        usersListener?.onUserSelected(selected)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }
            with(itemView.context) {
                val activeUsername = PortalSettings.getActivatedLogin(this)?.let { Username(it) }

                val users = usersListener?.users
                users?.let {
                    // Reset first because a recycled holder may still be disabled from an earlier
                    // bind with fewer users.
                    userSpinner?.isEnabled = true
                    // With one credential the spinner is disabled and its background is stashed
                    // and cleared; with two or more, the stashed background is restored only if
                    // one was saved earlier.
                    if (it.size < 2) {
                        userSpinner?.isEnabled = false
                        if (userSpinner?.background != null) savedBackground = userSpinner?.background!!
                        userSpinner?.background = null
                    } else {
                        savedBackground?.let { background ->
                            userSpinner?.background = background
                        }
                    }

                    val usernames = it.map { cred -> Username(cred.userId) }
                    ArrayAdapter(this, R.layout.spinner_layout, usernames).also { adapter ->
                        userSpinner?.adapter = adapter
                        // ArrayAdapter.getPosition returns -1 when the value is not in the list,
                        // so the match depends on how Username compares the activated login with
                        // each entry.
                        userSpinner?.setSelection(adapter.getPosition(activeUsername)) //select activated username
                    }
                }
            }
        }
    }

    inner class FooterViewHolder(itemView: View) : NavViewHolder(itemView) {
        private val versionText: TextView = itemView.findViewById(R.id.nav_tv_version)
        override fun bind(item: NavItem) {
            with(versionText) {
                // The version shown is the fixed argument formatted into the nav_header_version
                // string.
                text = context.getString(R.string.nav_header_version, "1.2")
                setOnClickListener {
                    versionListener?.onVersionClick()
                }
            }
        }

    }

    inner class SectionViewHolder(itemView: View) : NavViewHolder(itemView) {
        /**
         * The section layout's root view must itself be a TextView, otherwise this cast throws
         * when the holder is created.
         */
        private val titleText: TextView = itemView as TextView
        override fun bind(item: NavItem) {
            titleText.setText(item.titleRes)
        }

    }

    inner class ContentViewHolder(itemView: View) : NavViewHolder(itemView) {
        private val nameText: TextView = itemView.findViewById(R.id.nav_tv_name)
        private val iconView: ImageView = itemView.findViewById(R.id.nav_iv_icon)
        override fun bind(item: NavItem) {
            nameText.setText(item.titleRes)
            iconView.setImageDrawable(ContextCompat.getDrawable(iconView.context, item.iconRes))

            // Reads the adapter's context, not the item view's, to check for an activated login on
            // every bind.
            val activeUsername = PortalSettings.getActivatedLogin(context)
            val isActive = activeUsername != null

            // Example: an item built with enabled = true and no activated login is shown at 0.3
            // alpha and ignores touches; an item built with false is always fully opaque and
            // enabled.
            if (item.enabled) {
                itemView.isEnabled = isActive
                itemView.alpha = if (isActive) 1.0f else 0.3f
            } else {
                itemView.isEnabled = true
                itemView.alpha = 1.0f
            }

            // This check runs at bind time, after the enabled rules above, so it can still disable
            // the row and switch its title to the disable variant when fingerprint is already on.
            if (item.id == R.id.settings_manage_fingerprint) {
                //if fingerprint is not supported disable the row
                if (!ActivityUtils.isFingerprintAvailable(context)) {
                    itemView.isEnabled = false
                    itemView.alpha = 0.3f
                }

                if (PortalSettings.isFingerprintEnabled(context)) {
                    nameText.setText(R.string.drawer_manage_fingerprint_disable)
                }
            }

            // Sends the item's resource id, which the listener uses to tell rows apart; header,
            // section and footer items carry id 0 and never reach this handler.
            itemView.setOnClickListener {
                itemListener?.onItemClick(item.id)
            }
        }
    }

    /**
     * Each constructor fixes the type: a title alone gives SECTION, the four-argument form gives
     * CONTENT, and a Boolean gives HEADER for true and FOOTER for false.
     */
    inner class NavItem {
        val id: Int
        val titleRes: Int
        val iconRes: Int
        val enabled: Boolean
        val type: Int

        constructor(titleRes: Int) {
            id = 0
            this.titleRes = titleRes
            iconRes = 0
            enabled = false
            type = SECTION
        }

        constructor(id: Int, titleRes: Int, iconRes: Int, enabled: Boolean) {
            this.id = id
            this.titleRes = titleRes
            this.iconRes = iconRes
            this.enabled = enabled
            this.type = CONTENT
        }

        constructor(isHeader: Boolean) {
            id = 0
            titleRes = 0
            iconRes = 0
            enabled = false
            type = if (isHeader) HEADER else FOOTER
        }
    }

    /**
     * These values are the view types shared by NavItem, getItemViewType and onCreateViewHolder,
     * so each must stay distinct.
     */
    companion object {
        private const val SECTION = 1
        private const val HEADER = 0
        private const val CONTENT = 2
        private const val FOOTER = 3
    }
}
