package app.core;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import androidx.lifecycle.ViewModel;
import java.util.HashMap;
import java.util.Map;
import javax.inject.Provider;
import org.junit.Test;

public class ViewModelFactoryTest {
    public static class Base extends ViewModel {}
    public static class Model extends Base {}

    // Screens ask for their view model by class: an exact key wins, a base class finds a
    // registered subclass, and an unknown class is refused.
    @Test
    public void createsRegisteredModelsAndRefusesOthers() {
        Model model = new Model();
        Map<Class<? extends ViewModel>, Provider<ViewModel>> creators = new HashMap<>();
        creators.put(Model.class, () -> model);
        ViewModelFactory factory = new ViewModelFactory(creators);
        assertSame(model, factory.create(Model.class));
        assertSame(model, factory.create(Base.class));
        assertThrows(IllegalArgumentException.class, () -> factory.create(NationalityTextBuilder.class));
    }
}
