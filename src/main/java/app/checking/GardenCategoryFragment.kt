/*
 * Shows a bottom sheet that lists a garden's categories in a five-column grid, where the user can
 * select, add or delete them. onCreate reads the id argument and gets the view model.
 * onViewCreated wires the buttons, builds the adapter and starts the first load. The load, add and
 * delete calls each observe a result from CategoryViewModel: the progress bar shows while loading
 * and hides on error or success. A successful add or delete reloads the list and posts an event on
 * the default EventBus, while selections go to the listener set through setOnItemListener.
 */
package app.checking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.state.LoadState
import app.ui.picker.CategoryAdapter
import app.ui.picker.CategoryClickListener
import app.util.PreferenceHelper
import app.viewmodel.CategoryViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ks.notes.R
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.main.MainActivity
import com.ks.notes.main.data.Category
import org.greenrobot.eventbus.EventBus

class GardenCategoryFragment : BottomSheetDialogFragment() {
    /**
     * Filled from the arguments in onCreate and only handed to the adapter. The load and add
     * requests use the value stored under "garten_id" in PreferenceHelper instead.
     */
    private var gartenId: Int = 0
    private lateinit var viewModel: CategoryViewModel
    private var adapter: CategoryAdapter? = null
    /**
     * Starts false and is flipped only by toggleEditMode, which updates the header text, the add
     * controls and the adapter together.
     */
    private var editMode: Boolean = false
    /**
     * Null until setOnItemListener is called, so any selection made before then is dropped by the
     * safe call.
     */
    private var onItemListener: CategorySelectListener? = null

    companion object {
        /**
         * Puts the id in the arguments bundle so it survives recreation. onCreate reads it back
         * under the same key.
         */
        fun newInstance(gartenId: Int): GardenCategoryFragment {
            return GardenCategoryFragment().apply {
                arguments = Bundle().apply {
                    putInt("YOUR_WECHAT_APP_ID", gartenId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CornerDialogStyle)
        arguments?.let {
            // If the key is absent, getInt returns 0, which matches the field's default.
            gartenId = it.getInt("YOUR_WECHAT_APP_ID")
        }
        // The view model is scoped to this fragment, so it lives as long as the fragment does.
        viewModel = ViewModelProviders.of(this).get(CategoryViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_garden_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.tv_category_manager).setOnClickListener { toggleEditMode() }
        view.findViewById<TextView>(R.id.tv_add_category).setOnClickListener {
            // Only reveals the input row and leaves editMode unchanged, although toggleEditMode
            // also controls this row's visibility.
            view.findViewById<LinearLayout>(R.id.linearLayout).visibility = View.VISIBLE
            view.findViewById<EditText>(R.id.et_category_name).requestFocus()
        }
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val name = view.findViewById<EditText>(R.id.et_category_name).text.toString().trim()
            // This local shadows the field, so the new category is saved under the stored
            // preference id, not the argument.
            val gartenId = PreferenceHelper.getInt("garten_id")
            // Blank or whitespace-only input is ignored. Because of trim, an input of "  a " is
            // saved as "a".
            if (name.isNotEmpty()) {
                addCategory(name, gartenId)
            }
        }
        setupAdapter()
        loadCategories()
    }

    private fun setupAdapter() {
        adapter = CategoryAdapter(gartenId)
        adapter?.setListener(object : CategoryClickListener {
            // The adapter's toggle callback is handled as a delete of that category.
            override fun onCategoryToggled(category: Category) {
                deleteCategory(category)
            }

            override fun onCategorySelected(category: Category) {
                onItemListener?.onCategorySelected(category)
            }

        })

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            // Uses five equal columns, so 12 categories fill three rows holding 5, 5 and 2 items.
            layoutManager = GridLayoutManager(requireContext(), 5)
            adapter = this@GardenCategoryFragment.adapter
        }
    }

    private fun loadCategories() {
        val gartenId = PreferenceHelper.getInt("garten_id")
        // The list is replaced only when the response code is 0. Any other code hides the progress
        // bar and leaves the previous list on screen.
        viewModel.loadCategories(gartenId).observe(this, Observer { result ->
            when (result.status) {
                LoadState.LOADING -> requireView().findViewById<ProgressBar>(R.id.progress).visibility =
                    View.VISIBLE

                LoadState.ERROR -> requireView().findViewById<ProgressBar>(R.id.progress).visibility =
                    View.GONE

                LoadState.SUCCESS -> {
                    requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    result.data?.takeIf { it.code == 0 }?.let {
                        adapter?.submitList(it.data)
                    }
                }
            }
        })
    }

    private fun toggleEditMode() {
        editMode = !editMode
        requireView().findViewById<TextView>(R.id.tv_category_manager).text =
            resources.getString(if (editMode) R.string.category_action_confirm else R.string.category_action_manage)
        requireView().findViewById<TextView>(R.id.tv_add_category).visibility =
            if (editMode) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.linearLayout).visibility =
            if (editMode) View.VISIBLE else View.GONE
        adapter?.setEditMode(editMode)
    }

    private fun deleteCategory(category: Category) {
        viewModel.deleteCategory(category.id).observe(this, Observer { result ->
            when (result.status) {
                LoadState.LOADING -> requireView().findViewById<ProgressBar>(R.id.progress).visibility =
                    View.VISIBLE

                LoadState.ERROR -> requireView().findViewById<ProgressBar>(R.id.progress).visibility =
                    View.GONE

                LoadState.SUCCESS -> {
                    requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    // Only code 0 counts as success here. For any other code, nothing changes
                    // besides hiding the progress bar.
                    if (result.data?.code == 0) {
                        loadCategories()
                        // Notify subscribers through the shared bus instance
                        EventBus.getDefault().post(MainActivity())
                    }
                }
            }
        })
    }

    private fun addCategory(name: String, gartenId: Int) {
        viewModel.saveCategory(gartenId, name, null).observe(this, Observer { result ->
            when (result.status) {
                LoadState.LOADING -> requireView().findViewById<ProgressBar>(R.id.progress).visibility =
                    View.VISIBLE

                LoadState.ERROR -> requireView().findViewById<ProgressBar>(R.id.progress).visibility =
                    View.GONE

                LoadState.SUCCESS -> {
                    requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    if (result.data?.code == 0) {
                        // Flips editMode, so a save made in edit mode returns the header to its
                        // normal text and hides the add form before the reload.
                        toggleEditMode()
                        loadCategories()
                        // Notify subscribers through the shared bus instance
                        EventBus.getDefault().post(MainActivity())
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The adapter's click handler reads this field at click time, so the listener can be set
     * before or after the view is created.
     */
    fun setOnItemListener(listener: CategorySelectListener) {
        this.onItemListener = listener
    }
}
