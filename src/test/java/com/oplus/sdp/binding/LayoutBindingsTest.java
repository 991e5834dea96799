package com.oplus.sdp.binding;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.oplus.owork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTestRunner;

/** Every layout that a view binding inflates holds each view the binding looks up, of its type. */
@RunWith(AppTestRunner.class)
public class LayoutBindingsTest {

    @Test
    public void eachBindingInflatesItsLayoutAndFindsItsViews() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        Class<?>[] bindings = {ActivityFragmentContainerBinding.class, FragmentContainerNoAppbarBinding.class,
            FragmentDebugBinding.class, FragmentFunctionGuideBinding.class, FragmentLoginGuideBinding.class,
            FragmentSetPermissionGuideBinding.class, FragmentSetPwdGuideBinding.class};
        for (Class<?> binding : bindings) {
            // inflate binds the nested item bindings too; a missing or mistyped view throws
            Object bound = binding.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, null, false);
            assertNotNull(binding.getSimpleName(), binding.getMethod("getRoot").invoke(bound));
        }
    }
}
