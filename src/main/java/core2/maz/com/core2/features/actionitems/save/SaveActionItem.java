package core2.maz.com.core2.features.actionitems.save;

public class SaveActionItem {
}
