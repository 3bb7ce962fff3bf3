package core2.maz.com.core2.features.dynamiclist;

public class DynamicListPref {
}
