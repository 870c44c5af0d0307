/*
 * Lets subclasses build their view inside an initViews hook instead of overriding onCreateView.
 * onCreateView stores the inflater and container, calls initViews, and returns whatever view the
 * subclass set through setContentLayout or setContentView, so setContentLayout only works during
 * that callback. onDestroyView drops the stored view references, and onDetach clears the support
 * Fragment's private child fragment manager field by reflection.
 */
package com.is360.videoplayer.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {

    private View contentView;

    private LayoutInflater layoutInflater;

    private ViewGroup containerView;

    private Context appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs the fragment attached to an activity. The application context is kept for the
        // fragment's whole life and is not cleared along with the views.
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        layoutInflater = inflater;
        containerView = container;

        // initialize other resources
        initViews(savedInstanceState);

        // Falls back to the default Fragment behaviour when initViews set no content view.
        if (contentView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else{
            return contentView;
        }
    }

    protected void initViews(Bundle savedInstanceState) {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this, setContentLayout throws because the inflater stays null until the next
        // onCreateView.
        contentView = null;
        containerView = null;
        layoutInflater = null;
    }

    /**
     * Gets the application context associated with this fragment.
     * 
     * @return the application context.
     */
    public Context getAppContext() {
        return appContext;
    }

    /**
     * Sets the content view with a new view inflated from the specified layout
     * resource.
     * 
     * @param layoutResId
     *                the layout resource id.
     */
    public void setContentLayout(int layoutResId) {
        // Passing the container with attachToRoot false gives the root its layout params without
        // adding it; the fragment framework adds the returned view. A layout whose root is not a
        // ViewGroup fails this cast.
        ViewGroup newView = (ViewGroup) layoutInflater.inflate(layoutResId, containerView, false);
        setContentView(newView);
    }

    /**
     * Sets the content view (This view is the top-level view for fragment).
     * 
     * @param view
     *                the content view.
     */
    public void setContentView(View view) {
        contentView = view;
    }

    /**
     * Gets the content view.
     * 
     * @return the content view.
     */
    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        // Returns null before a content view is set, or after onDestroyView.
        if (contentView != null) {
            return contentView.findViewById(id);
        } else {
            return null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Relies on the private field name in the support Fragment class. If the field is
            // missing, the error is rethrown unchecked, so detaching crashes instead of
            // continuing.
            Field childField = Fragment.class.getDeclaredField("mChildFragmentManager"); //$NON-NLS-1$
            childField.setAccessible(true);
            childField.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
