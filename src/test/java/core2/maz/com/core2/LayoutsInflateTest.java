package core2.maz.com.core2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Inflates every layout of src/main/res/layout the way an activity of the app does (AppCompat
 * view factory, the app theme) and hands each inflated view to its binding's bind(), which throws
 * on a missing id or a view of the wrong type. A layout naming a view class that is not built yet,
 * or whose binding class is not built yet, is left out and listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsInflateTest {
    private static final File LAYOUTS = new File("src/main/res/layout");

    @Test
    public void everyLayoutInflatesAndBindsItsViews() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        LayoutInflater inflater = controller.create().get().getLayoutInflater();
        FrameLayout parent = new FrameLayout(inflater.getContext());

        String[] files = LAYOUTS.list();
        assertNotNull("run from the module directory", files);
        Arrays.sort(files);
        List<String> failures = new ArrayList<>();
        List<String> skipped = new ArrayList<>();
        int bound = 0;
        for (String file : files) {
            String layout = file.substring(0, file.length() - 4);
            String missing = missingViewClass(layout);
            if (missing != null) {
                skipped.add(layout + " (" + missing + ")");
                continue;
            }
            int id = R.layout.class.getField(layout).getInt(null);
            View root;
            try {
                root = inflater.inflate(id, parent, false);
            } catch (RuntimeException e) {
                failures.add(layout + ": inflate: " + rootCause(e));
                continue;
            }
            Class<?> binding;
            try {
                binding = Class.forName(R.class.getPackage().getName() + ".databinding." + bindingName(layout));
            } catch (ClassNotFoundException e) {
                skipped.add(layout + " (binding not built)");
                continue;
            }
            Method bind = binding.getMethod("bind", View.class);
            try {
                assertNotNull(bind.invoke(null, root));
                bound++;
            } catch (InvocationTargetException e) {
                failures.add(layout + ": bind: " + rootCause(e));
            }
        }
        System.out.println("Layouts bound: " + bound + "; left out: " + skipped);
        assertTrue(String.join("\n", failures), failures.isEmpty());
        assertTrue("no layout was bound", bound > 0);
    }

    /** The first view class the layout (or a layout it includes) names that is not on the class path. */
    private static String missingViewClass(String layout) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(LAYOUTS, layout + ".xml")).getDocumentElement();
        List<Element> elements = new ArrayList<>();
        elements.add(root);
        NodeList all = root.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            elements.add((Element) all.item(i));
        }
        for (Element element : elements) {
            String tag = element.getTagName();
            if (tag.equals("include")) {
                String missing = missingViewClass(element.getAttribute("layout").substring("@layout/".length()));
                if (missing != null) {
                    return missing;
                }
            } else if (tag.contains(".")) {
                try {
                    Class.forName(tag, false, LayoutsInflateTest.class.getClassLoader());
                } catch (ClassNotFoundException | LinkageError e) {
                    return tag;
                }
            }
        }
        return null;
    }

    private static String bindingName(String layout) {
        StringBuilder name = new StringBuilder();
        for (String part : layout.split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return name.append("Binding").toString();
    }

    private static String rootCause(Throwable e) {
        while (e.getCause() != null && e.getCause() != e) {
            e = e.getCause();
        }
        return e.toString();
    }
}
