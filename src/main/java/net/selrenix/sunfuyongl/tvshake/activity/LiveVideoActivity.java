package net.selrenix.sunfuyongl.tvshake.activity;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;

@ContentView(R.layout.activity_livevideo)
public class LiveVideoActivity extends BaseActivity {

}
